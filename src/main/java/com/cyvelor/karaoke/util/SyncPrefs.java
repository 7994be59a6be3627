/*
 * Keeps sync bookkeeping in two stores: the timestamps and the online record flag go through
 * ConfigDao, while the registration-post flags go to the app's SharedPreferences. The reset
 * methods stamp the current time, and the expired checks compare the elapsed time with one week.
 */
package com.cyvelor.karaoke.util;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.db.ConfigDao;

public class SyncPrefs {

    private static void saveTime(String key) {
        ConfigDao.saveLong(key, System.currentTimeMillis());
    }

    private static boolean isExpired(String key, long interval) {
        long lastTime = ConfigDao.getLong(key);
        // A negative stored time always counts as expired.
        if (lastTime < 0) {
            return true;
        }
        // Strictly greater: exactly one week after a reset still counts as fresh, and one
        // millisecond more is expired.
        if ((System.currentTimeMillis() - lastTime) > interval) {
            return true;
        }
        return false;
    }

    public static void resetCategoryTime() {
        saveTime("last_update_category_time");
    }

    public static boolean isCategoryExpired() {
        // One week
        return isExpired("last_update_category_time", DateUtils.WEEK_IN_MILLIS);
    }

    public static void resetArtistTime() {
        saveTime("last_update_artist_time");
    }

    public static boolean isArtistExpired() {
        // One week
        return isExpired("last_update_artist_time", DateUtils.WEEK_IN_MILLIS);
    }

    public static boolean shouldUpdateOnlineRecord() {
        // Read and written through ConfigDao, unlike the two flags below.
        return ConfigDao.getBoolean("should_update_online_record");
    }

    public static void setShouldUpdateOnlineRecord(boolean val) {
        ConfigDao.saveBoolean("should_update_online_record", val);
    }

    public static void setRegisterIdPosted(boolean val) {
        SharedPreferences.Editor editor = AppController.getInstance().getPreferences().edit();
        editor.putBoolean("post_gcm_register_id", val);
        // commit writes synchronously, so the flag is stored before the method returns.
        editor.commit();
    }

    public static void setUnregisterIdPosted(boolean val) {
        SharedPreferences.Editor editor = AppController.getInstance().getPreferences().edit();
        editor.putBoolean("post_gcm_unregister_id", val);
        editor.commit();
    }

    public static boolean isRegisterIdPosted() {
        // The defaults differ: the register flag reads true until it is first saved, and the
        // unregister flag reads false.
        return AppController.getInstance().getPreferences().getBoolean("post_gcm_register_id", true);
    }

    public static boolean isUnregisterIdPosted() {
        return AppController.getInstance().getPreferences().getBoolean("post_gcm_unregister_id", false);
    }

}
