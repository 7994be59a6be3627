/*
 * Central application object, reached through the static instance that onCreate sets before any
 * screen can call getInstance. Network requests go through one Volley queue made on first use, and
 * images go through an ImageLoader that shares that queue and keeps bitmaps in a BitmapLruCache.
 * Settings, flags and the last seen version code live in the private "app_pref" preferences. The
 * in-memory data map carries objects such as tracks and group lists between screens for the life
 * of the process. The event methods only write debug log lines.
 */
package com.cyvelor.karaoke;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.db.CategoryDao;
import com.cyvelor.karaoke.db.ModeDao;
import com.cyvelor.karaoke.model.TrackGroup;
import com.cyvelor.karaoke.util.BitmapLruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The application: one instance, set in onCreate. It holds the Volley request queue and image
 * loader, the app preferences and a map for handing objects from one screen to the next.
 */
public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Static and set only in onCreate, so getInstance returns null before the application has been
     * created.
     */
    private static AppController instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * Plain HashMap with no synchronization; entries stay until they are replaced or the process
     * ends.
     */
    private Map<String, Object> data = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    public static void logMessage(String message) {
        // String.valueOf makes a null message log as the text "null" instead of passing null to
        // Log.d.
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Sets the coin balance of the signed-in user and saves the user data.
     */
    public static void updateUserInfo(int money) {
        SessionManager.getInstance().getUserData().setMoney(money);
        SessionManager.getInstance().saveUserData();
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new BitmapLruCache());
        }
        return imageLoader;
    }

    /**
     * The tag set here is what cancelPendingRequests matches, so requests added without a tag can
     * all be cancelled together under TAG.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    public void cancelPendingRequests(Object tag) {
        getRequestQueue().cancelAll(tag);
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("app_pref", MODE_PRIVATE);
    }

    public void putStringPreference(String key, String value) {
        // commit writes synchronously and returns only after the preference file has been written.
        getPreferences().edit().putString(key, value).commit();
    }

    public void putData(String key, Object value) {
        data.put(key, value);
    }

    public Object getData(String key) {
        return data.get(key);
    }

    /**
     * The song categories: the ones in memory, else the database (Starter stores them there),
     * else the "categories" preference (Login stores them there).
     */
    public List<TrackGroup> getCategories() {
        return getGroups("categories");
    }

    /**
     * The song modes, found the same way as the categories.
     */
    public List<TrackGroup> getModes() {
        return getGroups("modes");
    }

    @SuppressWarnings("unchecked")
    private List<TrackGroup> getGroups(String key) {
        // The cast is unchecked: whatever object putData stored under this key is taken as a group
        // list.
        List<TrackGroup> groups = (List<TrackGroup>) getData(key);
        // An empty cached list counts as missing, so an empty result is looked up again on every
        // call instead of staying cached.
        if (groups == null || groups.isEmpty()) {
            // Any key other than "categories" reads the modes table.
            groups = key.equals("categories") ? CategoryDao.getAll() : ModeDao.getAll();
            if (groups.isEmpty()) {
                try {
                    // Falls back to an empty JSON array when the preference was never written,
                    // which leaves groups empty; parsed entries are added to the list the DAO
                    // returned.
                    JSONArray array = new JSONArray(getPreferences().getString(key, "[]"));
                    for (int i = 0; i < array.length(); i++) {
                        groups.add(new TrackGroup(array.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    // A parse error stops the loop, but the groups parsed before it are kept and
                    // cached.
                    e.printStackTrace();
                }
            }
            putData(key, groups);
        }
        return groups;
    }

    /**
     * The device id sent as "deviceid": ANDROID_ID, or an id made once and kept in the
     * preferences where the system gives none.
     */
    public String getDeviceIdentifier() {
        // ANDROID_ID can be null, and only then is the saved or newly generated id used.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = getPreferences().getString("device_id", null);
            if (deviceId == null) {
                // Generated once and saved, so later calls on the same install return the same
                // value.
                deviceId = UUID.randomUUID().toString();
                putStringPreference("device_id", deviceId);
            }
        }
        return deviceId;
    }

    /**
     * The image size asked for with "?mode=": 1 up to medium density, 2 for high, 3 above.
     */
    public int getImageSize() {
        // Example: 160 dpi (DENSITY_MEDIUM) gives 1, 240 dpi (DENSITY_HIGH) gives 2, and 320 dpi
        // gives 3.
        int density = getResources().getDisplayMetrics().densityDpi;
        if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            return 1;
        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            return 2;
        }
        return 3;
    }

    public boolean isFirstTimeRun() {
        return getPreferences().getBoolean("first_time_run", true);
    }

    public void setFirstTimeRun(boolean value) {
        getPreferences().edit().putBoolean("first_time_run", value).commit();
    }

    public int getVersionCode() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this case is turned into an unchecked
            // exception instead of a returned value.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * The version code saved by saveCurrentVersionCode, or 0 when none was saved.
     */
    public int getPreviousVersionCode() {
        return getPreferences().getInt("version_code", 0);
    }

    public void saveCurrentVersionCode() {
        getPreferences().edit().putInt("version_code", getVersionCode()).commit();
    }

    /**
     * Before saveCurrentVersionCode has ever run, the previous code is 0, so a fresh install also
     * counts as updated unless its version code is 0.
     */
    public boolean isAppUpdated() {
        return getPreviousVersionCode() != getVersionCode();
    }

    public boolean shouldSayHello() {
        // Defaults to true, so the greeting stays due until markHelloShown stores false.
        return getPreferences().getBoolean("say_hello", true);
    }

    public void markHelloShown() {
        getPreferences().edit().putBoolean("say_hello", false).commit();
    }

    public void sendErrorEvent(String action, String message) {
        // This and the login, logout, play and record events are only written to the debug log
        // under TAG.
        logMessage("Error event: " + action + ": " + message);
    }

    public void sendLoginEvent(String userId) {
        logMessage("Login event: " + userId);
    }

    public void sendFacebookLoginEvent(String userId) {
        logMessage("Facebook login event: " + userId);
    }

    public void sendLogoutEvent(String userId) {
        logMessage("Logout event: " + userId);
    }

    public void sendPlayEvent(String trackName) {
        logMessage("Play event: " + trackName);
    }

    public void sendRecordEvent(String trackName) {
        logMessage("Record event: " + trackName);
    }
}
