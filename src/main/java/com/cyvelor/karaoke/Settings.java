/*
 * Preference screen for the player and camera. After creation it adds the player preferences,
 * fixes the player choice to the media player below Jelly Bean, and fills the camera and
 * camera-profile lists from CameraHelper. The two static lookups turn the saved camera and
 * camera_profile strings into ints, returning -1 when there is nothing usable, and
 * populateProfiles uses the profile lookup to preselect a value. Changes to the camera, profile
 * and both player boxes go to one SettingsChangeListener built with this activity.
 */
package com.cyvelor.karaoke;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.cyvelor.karaoke.util.CameraHelper;
import com.cyvelor.karaoke.util.VideoProfile;

import java.util.List;

public class Settings extends PreferenceActivity {
    
    /**
     * One instance is attached to the camera, camera_profile, exo_player and media_player
     * preferences.
     */
    Preference.OnPreferenceChangeListener changeListener = new SettingsChangeListener(this);
    
    /**
     * Returns the saved camera_profile only when the saved camera equals cameraId, otherwise the
     * first profile of that camera. With no profiles the string stays empty, parseInt fails and -1
     * is returned. Example: saved camera "1", cameraId 0 and first profile id 5 give 5, whatever
     * profile was saved.
     */
    public static int getCameraProfileId(int cameraId, Context context) {
        int profileId = -1;
        List<VideoProfile> videoProfiles = CameraHelper.listProfiles(cameraId);
        String camera_profile = "";                
                
        if (videoProfiles.size() > 0) {
            // The "null" default can never equal a numeric id string, so with no saved camera the
            // first profile is used.
            if (PreferenceManager.getDefaultSharedPreferences(context).getString("camera", "null").equals(String.valueOf(cameraId))) {
                camera_profile = PreferenceManager.getDefaultSharedPreferences(context).getString("camera_profile", videoProfiles.get(0).profileId+"");
            } else {
                camera_profile = videoProfiles.get(0).profileId+"";
            }
        }

        try {
            profileId = Integer.parseInt(camera_profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
                
        return profileId;
    }
    
    /**
     * Defaults to camera 1 when two or more cameras are listed, otherwise camera 0, and a saved
     * camera preference overrides either. Returns -1 when no camera is listed or the saved value
     * is not a number. Example: two cameras and nothing saved give 1.
     */
    public static int getCameraId(Context context) {
        int cameraId = -1;
        List<Camera.CameraInfo> cameraList = CameraHelper.listCameras();
        if (cameraList.size() > 0) {
            String cameraId_ = "0";

            if (cameraList.size() > 1) {
                cameraId_ = "1";
            } 
            cameraId_ = PreferenceManager.getDefaultSharedPreferences(context).getString("camera", cameraId_);
            try {
                cameraId = Integer.parseInt(cameraId_);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return cameraId;
    }
      
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Show the Up button in the action bar.
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(true);
            getActionBar().setDisplayUseLogoEnabled(true);
        }
    }
    
    /**
     * Rebuilds the camera_profile list for one camera, labelled by each VideoProfile's toString
     * and valued by its profileId. A value and summary are set only when the camera has profiles
     * and the lookup gives a non-negative id, while the change listener is attached in every case.
     */
    void populateProfiles(int cameraId) {
        ListPreference listPref = (ListPreference) findPreference("camera_profile");
        List<VideoProfile> videoProfiles = CameraHelper.listProfiles(cameraId);
        String[] entries = new String[videoProfiles.size()];
        String[] entryValues = new String[entries.length];
         for (int i=0; i<videoProfiles.size(); i++) {
             VideoProfile vp = videoProfiles.get(i);
             entries[i] = vp.toString();
             entryValues[i] = vp.profileId+"";
         }
        listPref.setEntries(entries);
        listPref.setEntryValues(entryValues);
        
        if (entries.length > 0) {
            int profileId = getCameraProfileId(cameraId, listPref.getContext());
            if (profileId >= 0) {
                listPref.setValue(String.valueOf(profileId));
                listPref.setSummary(listPref.getEntry());
            }
        }
        listPref.setOnPreferenceChangeListener(changeListener);
    }
       
    /**
     * The whole body depends on isSinglePane, which always returns true, so the player preferences
     * are always added here.
     */
    private void setupPlayerPreferences() {
        if (isSinglePane(this)) {
            addPreferencesFromResource(R.xml.pref_player);
        
            Preference cbPlayerChange = findPreference("player_explain");
            CheckBoxPreference exoPref = (CheckBoxPreference) findPreference("exo_player");
            CheckBoxPreference mediaPref = (CheckBoxPreference) findPreference("media_player");

            // Below Jelly Bean the media player is forced on and the ExoPlayer box is disabled.
            // The change listener is attached to the player boxes only on newer versions.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                cbPlayerChange.setSummary(R.string.player_unchangeable_summary);
                mediaPref.setChecked(true);
                exoPref.setChecked(false);
                mediaPref.setSelectable(false);
                exoPref.setEnabled(false);
                exoPref.setSelectable(false);
            } else {
                cbPlayerChange.setSummary(R.string.player_changeable_summary);
                findPreference("exo_player").setOnPreferenceChangeListener(changeListener);
                findPreference("media_player").setOnPreferenceChangeListener(changeListener);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(exoPref.getContext());
                // ExoPlayer shows as checked when nothing is saved for its key.
                exoPref.setChecked(sp.getBoolean(exoPref.getKey(), true));
            }
                   
            ListPreference listPref = (ListPreference) findPreference("camera");        
            List<Camera.CameraInfo> cameraList = CameraHelper.listCameras();
            String[] entries = new String[cameraList.size()];
            String[] entryValues = new String[entries.length];
                 
            // Labels are numbered from 1 with the facing text, while values are list indexes from
            // 0. Example: a front camera second in the list reads "2. " plus the front label, with
            // value "1".
            for (int i=0; i<cameraList.size(); i++) {
                Camera.CameraInfo ci = cameraList.get(i);
                entries[i] = String.format("%d. %s", i+1, ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK 
                        ? getString(R.string.facing_back_camera) : getString(R.string.facing_front_camera));
                entryValues[i] = String.valueOf(i);
            }
            listPref.setEntries(entries);
            listPref.setEntryValues(entryValues);
            
            // populateProfiles runs only when a camera id is found, so with no usable camera the
            // profile list gets no entries or listener here.
            if (entries.length > 0) {  
                int cameraId = getCameraId(listPref.getContext());
                if (cameraId >= 0) {
                    listPref.setValue(String.valueOf(cameraId));
                    listPref.setSummary(listPref.getEntry());
                    populateProfiles(cameraId);   
                } 
            }
            listPref.setOnPreferenceChangeListener(changeListener); 
        }
    }

    /**
     * Helper method to determine if the device has an extra-large screen. For
     * example, 10" tablets are extra-large.
     */
    private static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Determines whether the simplified single-pane settings UI should be
     * shown. It always is.
     */
    private static boolean isSinglePane(Context context) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up simply finishes this activity, returning to whatever screen started it.
        if (item.getItemId() == android.R.id.home) {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        // Adds no headers, so the activity shows only the single list built in onPostCreate.
        if (!isSinglePane(this)) {
        }
    }

    
    @Override
    public boolean onIsMultiPane() {
        // Always false, because isSinglePane returns true, so screen size never selects the
        // two-pane layout.
        return isLargeScreen(this) && !isSinglePane(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Player preferences are added here after the super call, while onCreate only sets up the
        // action bar.
        super.onPostCreate(savedInstanceState);
        setupPlayerPreferences();
    }
    
    
}
