/*
 * Sets up Google Cloud Messaging for an activity: once Play Services is confirmed, it reuses a
 * registration id stored for the current app version or else starts GcmRegisterTask. That task
 * reads senderId, gcm and context and writes registrationId on this object, then calls
 * onRegistered and storeRegistrationId. Ids are kept in the private preferences file app_gcm_pref
 * together with the version code they were saved under.
 */
package com.cyvelor.karaoke;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.util.SyncPrefs;

import java.util.concurrent.atomic.AtomicInteger;

public class GcmRegistrar {
    GoogleCloudMessaging gcm;
    String registrationId;
    Context context;
    Activity activity;

    String senderId = "YOUR_GCM_SENDER_ID";
    AtomicInteger messageCounter = new AtomicInteger();

    public GcmRegistrar(Activity activity) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
	}

	/**
	 * Returns an empty string when no id is stored or when it was saved under another version
	 * code, e.g. stored 12 against current 13, so an app update forces a new registration.
	 */
	public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
        	AppController.logMessage("Registration not found.");
            return "";
        }
        // The Integer.MIN_VALUE default makes an id with no stored version count as stale unless
        // the version code itself is that value.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
        	AppController.logMessage("App version changed.");
            return "";
        }
        return registrationId;
    }
    
    final void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        AppController.logMessage("Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously; here it runs on GcmRegisterTask's background thread.
        editor.commit();
    }
    
    public static SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences("app_gcm_pref", Context.MODE_PRIVATE);
	}
    
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Any result other than SUCCESS returns false: a recoverable error shows the Play Services
        // dialog with request code 9000, otherwise the activity is finished.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        9000).show();
            } else {
            	AppController.logMessage("This device is not supported.");
                activity.finish();
            }
            return false;
        }
        return true;
    }
    
    private void registerInBackground() {
		new GcmRegisterTask(this).execute(null, null, null);
	}
    
    final void onRegistered() {
        ApiRequest.registerGcm(registrationId);
    }
    
    public void initGcm() {
    	if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(context);
            registrationId = getRegistrationId(context);
            if (registrationId.isEmpty()) {
                registerInBackground();
            } else {
            	AppController.logMessage("Already registered GCM");
            	// For an id already stored, a pending server call is repeated: register if that
            	// flag is set, else unregister if the flag LogoutConfirmListener sets at logout is
            	// set.
            	if (SyncPrefs.isRegisterIdPosted()) {
            		ApiRequest.registerGcm(registrationId);
    			} else if (SyncPrefs.isUnregisterIdPosted()) {
    				ApiRequest.unregisterGcm(registrationId);
    			}
            }
        } else {
        	AppController.logMessage("No valid Google Play Services APK found.");
        }
    }

    public void verifyPlayServices() {
		// Called for the dialog or finish side effect; the result is ignored.
		checkPlayServices();
	}
}
