/*
 * Keeps the signed-in user and sends account requests. Each public request method starts the
 * private Volley queue, builds signed POST parameters including the device id, and hands the reply
 * to a listener in this package. The login and registration listeners call setUserFromJson, which
 * parses a User and persists it under the "userdata" preference. getUserData, loadUserData,
 * saveUserData and logout keep the in-memory user and that preference in step.
 */
package com.cyvelor.karaoke.api;

import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.db.OnlineRecordDao;
import com.cyvelor.karaoke.model.AccessToken;
import com.cyvelor.karaoke.model.User;
import com.cyvelor.karaoke.util.SyncPrefs;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
    /**
     * Lazily created shared instance; TokenRefreshListener reaches the session through
     * getInstance.
     */
    private static SessionManager instance;
    /**
     * Endpoint paths, appended to ApiConfig.getBaseUrl() when each request is built.
     */
    private final String loginPath = "/APIMobi/Login";
    private final String facebookLoginPath = "/APIMobi/FacebookLogin";
    private final String registerPath = "/APIMobi/Register";
    private final String validateUsernamePath = "/APIMobi/ValidateUsername";
    private final String validateEmailPath = "/APIMobi/ValidateEmail";
    /**
     * Set by login and facebookLogin and read by the shared login listeners. If a second login
     * starts before the first reply arrives, both replies go to the newer callback.
     */
    AuthCallback callback;
    private RequestQueue requestQueue;
    /**
     * Null until loaded, and null when the stored data is absent or unreadable; getUserData
     * replaces null with a new User.
     */
    private User userData;
    /**
     * Created once per manager and reused by both login and facebookLogin. Because the listeners
     * are shared, they read the target callback from the callback field when the reply arrives.
     */
    private Response.Listener<String> loginListener = new LoginResponseListener(this);
    private Response.ErrorListener loginErrorListener = new LoginErrorListener(this);

    public SessionManager() {
        // The queue has no response cache and a HurlStack-backed network. It is not started here,
        // so each request method calls start() itself.
        NoCache cache = new NoCache();
        BasicNetwork network = new BasicNetwork(new HurlStack());
        requestQueue = new RequestQueue(cache, network);

        userData = null;
        // Restores any user saved in preferences, so isLoggedIn reflects it right after
        // construction.
        loadUserData();
    }

    public static SessionManager getInstance() {
        // The first call builds the instance, which loads stored user data; later calls return the
        // same object.
        if (instance == null) {
            instance = new SessionManager();
        }

        return instance;
    }

    /**
     * Called by the login and register response listeners. On success, the new user replaces the
     * old one and is written to preferences at once.
     */
    void setUserFromJson(JSONObject userJson) {
        try {
            userData = new User(userJson);
            saveUserData();
        } catch (JSONException e) {
            e.printStackTrace();
            AppController.logMessage("User data format is incorrect");
            AppController.getInstance().sendErrorEvent("Parse user data", "User data is invalid format!");
        } catch (ParseException e) {
            e.printStackTrace();
            AppController.logMessage("Access token format is incorrect");
            AppController.getInstance().sendErrorEvent("Parse user data", "User data is invalid format!");
        }
    }

    public void checkAccessToken(AccessTokenCallback cb) {
        ApiRequest request = ApiRequest.refreshAccessToken(new AccessTokenCheckResponseListener(this, cb),
                new AccessTokenCheckErrorListener(this, cb));
        request.setPriority(Request.Priority.HIGH);
        // Volley's DefaultRetryPolicy grows the timeout by the multiplier on each retry. Attempts
        // wait 10000 ms, then 25000 ms, then 62500 ms, three tries in all.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 2, 1.5f));

        requestQueue.add(request);
        // Unlike the other request methods, this one adds the request before starting the queue;
        // the request waits in the queue until start() runs.
        requestQueue.start();
    }

    public void updateUser(AccessToken newToken) {
        // getUserData never returns null, so the token is set on either the loaded user or a fresh
        // one, and then persisted.
        User user = getUserData();
        user.setAccessToken(newToken);
        saveUserData();
    }

    public void facebookLogin(String token, AuthCallback cb) {
        // Must be stored before the request is queued, since the shared loginListener reads it
        // when the reply arrives.
        callback = cb;
        requestQueue.start();
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", token);
        params.put("deviceid", AppController.getInstance().getDeviceIdentifier());
        // Adds appid and signature entries alongside the ones above before the map goes into the
        // request.
        ApiConfig.signRequest(params);
        ApiRequest loginRequest = new ApiRequest(Request.Method.POST, ApiConfig.getBaseUrl() + facebookLoginPath,
                params, loginListener, loginErrorListener);

        requestQueue.add(loginRequest);
    }

    public void validateEmail(String email, EmailCheckCallback cb) {
        // No callback field is touched here. Each request gets its own listeners holding cb, so
        // replies go to the matching caller.
        requestQueue.start();
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("deviceid", AppController.getInstance().getDeviceIdentifier());
        ApiConfig.signRequest(params);
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiConfig.getBaseUrl() + validateEmailPath, params,
                new EmailCheckResponseListener(this, cb), new EmailCheckErrorListener(this, cb));
        requestQueue.add(request);
    }

    public void validateUsername(String userName, UsernameCheckCallback cb) {
        requestQueue.start();
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("deviceid", AppController.getInstance().getDeviceIdentifier());
        ApiConfig.signRequest(params);
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiConfig.getBaseUrl() + validateUsernamePath, params,
                new UsernameCheckResponseListener(this, cb), new UsernameCheckErrorListener(this, cb));

        requestQueue.add(request);
    }

    public void login(String username, String password, AuthCallback cb) {
        // The same shared-callback rule as facebookLogin applies: a second login before the first
        // reply sends both replies to the newer callback.
        callback = cb;
        requestQueue.start();
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("deviceid", AppController.getInstance().getDeviceIdentifier());
        ApiConfig.signRequest(params);
        ApiRequest loginRequest = new ApiRequest(Request.Method.POST, ApiConfig.getBaseUrl() + loginPath,
                params, loginListener, loginErrorListener);

        requestQueue.add(loginRequest);
    }

    public void register(String userName, String email, String password, RegisterCallback cb) {
        // Registration does not use the callback field. Its listeners receive cb directly and
        // store the returned user on success.
        requestQueue.start();
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("email", email);
        params.put("password", password);
        params.put("deviceid", AppController.getInstance().getDeviceIdentifier());
        ApiConfig.signRequest(params);
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiConfig.getBaseUrl() + registerPath, params,
                new RegisterResponseListener(this, cb), new RegisterErrorListener(this, cb));

        requestQueue.add(request);
    }

    public boolean isLoggedIn() {
        // Checks only the in-memory user, without reading preferences; hasValidSession loads from
        // preferences first when userData is null.
        return userData != null && !userData.isGuest();
    }

    public void resetUserData() {
        // Changes only memory. The user saved in preferences remains, so a later loadUserData
        // brings it back.
        userData = new User();
    }

    public User getUserData() {
        // Tries preferences first, then falls back to an unsaved new User, so callers never get
        // null.
        if (userData == null) {
            loadUserData();
        }

        if (userData == null) {
            userData = new User();
        }

        return userData;
    }

    public String getAccessToken() {
        // Reads through getUserData, so a missing user is first replaced by a new User.
        return getUserData().getAccessToken().getToken();
    }

    public void loadUserData() {
        // Cleared first, so a missing or unreadable stored value leaves null instead of the
        // previous user.
        userData = null;
        String userDataString = AppController.getInstance().getPreferences().getString("userdata", "");
        // An absent key yields the empty default and leaves userData null without reporting an
        // error.
        if (!userDataString.isEmpty()) {
            try {
                JSONObject userJson = new JSONObject(userDataString);
                userData = new User(userJson);
            } catch (JSONException e) {
                e.printStackTrace();
                AppController.getInstance().sendErrorEvent("Load user data", "User data is invalid format!");
            } catch (ParseException e) {
                e.printStackTrace();
                AppController.getInstance().sendErrorEvent("Load user data", "User data is invalid format!");
            }
        }
    }

    public void saveUserData() {
        SharedPreferences.Editor editor = AppController.getInstance().getPreferences().edit();
        // userData must be non-null here; every caller in this class sets or ensures it first.
        // commit() writes synchronously.
        editor.putString("userdata", userData.toJson().toString());
        editor.commit();
    }

    public boolean hasValidSession() {
        // Unlike isLoggedIn, this reloads from preferences when nothing is in memory, and logs
        // whether a user is present.
        if (userData == null) {
            loadUserData();
        }

        if (userData != null) {
            AppController.logMessage("Loaded user data");
        } else {
            AppController.logMessage("Error load user data");
        }

        return userData != null && !userData.isGuest();
    }

    public void logout() {
        SharedPreferences.Editor editor = AppController.getInstance().getPreferences().edit();
        editor.remove("userdata");
        editor.commit();
        // Local online records are deleted along with the stored user, before the in-memory user
        // is replaced.
        OnlineRecordDao.deleteAll();
        SyncPrefs.setShouldUpdateOnlineRecord(true);

        // The new User lives only in memory; the preference key stays removed until saveUserData
        // runs.
        userData = new User();
    }
}
