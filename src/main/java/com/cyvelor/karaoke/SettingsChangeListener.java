/*
 * Keeps related preferences consistent as values change. The exo_player and media_player
 * checkboxes are kept opposite to each other. The camera and camera_profile lists show the chosen
 * entry as their summary, and a camera change also repopulates the profiles for that camera. It
 * returns true for every key, so each change is stored.
 */
package com.cyvelor.karaoke;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

class SettingsChangeListener implements Preference.OnPreferenceChangeListener
{
    final Settings settings;

    /**
     * SettingsChangeListener constructor.
     * 
     * @param s Settings
     */
    SettingsChangeListener(final Settings s)
    {
        settings = s;
    }

    /**
     * Event handler change events from preference items.
     * 
     * @param preference Preference
     * @param newValue Object
     * @see Preference.OnPreferenceChangeListener
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if (preference.getKey().equals("exo_player"))
        {
            CheckBoxPreference mediaPreference = (CheckBoxPreference) settings
                    .findPreference("media_player");
            // Checking exo_player (true) unchecks media_player, and unchecking it checks
            // media_player.
            mediaPreference.setChecked(((Boolean) newValue).booleanValue() != true);
        }
        else if (preference.getKey().equals("media_player"))
        {
            CheckBoxPreference exoPreference = (CheckBoxPreference) settings
                    .findPreference("exo_player");
            exoPreference.setChecked(((Boolean) newValue).booleanValue() != true);
        }
        else if (preference.getKey().equals("camera"))
        {
            ListPreference cameraPreference = (ListPreference) preference;
            // newValue must be one of the list's entry values, because findIndexOfValue returns -1
            // otherwise and the entries lookup throws.
            int index = cameraPreference.findIndexOfValue((String) newValue);
            cameraPreference.setSummary(cameraPreference.getEntries()[index]);
            // The camera value is a numeric string; for example "1" is parsed to 1 and passed to
            // populateProfiles.
            settings.populateProfiles(Integer.parseInt((String) newValue));
        }
        else if (preference.getKey().equals("camera_profile"))
        {
            ListPreference cameraPreference = (ListPreference) preference;
            int index = cameraPreference.findIndexOfValue((String) newValue);
            cameraPreference.setSummary(cameraPreference.getEntries()[index]);
        }

        return true;
    }
}
