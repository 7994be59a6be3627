/*
 * Builds and queues the app's Volley requests to the APIMobi endpoints, and holds the shared state
 * for access-token renewal and download-session extension. Each call method fills a parameter map,
 * pairs a response listener with an error listener for its callback, and passes them to
 * createRequest. createRequest adds the auth params, appends a query string for GET and wraps
 * everything in an ApiRequest, which the call method hands to AppController's queue. When a
 * listener sees code 605, handleTokenExpired starts one token renewal and the listener parks a
 * Runnable in pendingRetries that repeats the original call. getErrorMessage turns Volley failures
 * into localized text for the error listeners, and getTrackInfo is a blocking variant that
 * bypasses the queue.
 */
package com.cyvelor.karaoke.api;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.Track;
import com.cyvelor.karaoke.util.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A StringRequest whose form parameters and queue priority are set per instance; the reply body
 * reaches the success listener as one unparsed string.
 */
public class ApiRequest extends StringRequest {
    // Retries of requests that were answered with code 605
    static List<Runnable> pendingRetries = new CopyOnWriteArrayList<>();
    // Only one access token renewal is started at a time
    static boolean tokenRefreshing = false;
    /**
     * Upper bound on the number of extendDownloadSession requests per startDownloadSession,
     * counted by retryCount.
     */
    private static int maxRetries = 5;
    /**
     * Shared by all sessions: startDownloadSession resets it to 0, and each extendDownloadSession
     * increments it before sending, so starting a new session also resets the budget of one that
     * is still retrying.
     */
    private static int retryCount;

    /**
     * Returned by getPriority, which Volley uses to order waiting requests; it stays NORMAL unless
     * setPriority is called.
     */
    private Priority priority = Priority.NORMAL;

    /**
     * The form parameters returned by getParams; the constructor replaces this empty map with the
     * caller's map, which createRequest has already extended with the auth params.
     */
    private Map<String, String> params = new HashMap<>();

    public ApiRequest(int method, String url, final Map<String, String> params, Response.Listener<String> stringListener,
                       Response.ErrorListener errorListener) {
        super(method, url, stringListener, errorListener);
        // Kept for getParams, which Volley calls to encode the body of a POST; for GET the same
        // values are already in the URL.
        this.params = params;
    }

    public static ApiRequest createRequest(int method, String path, Map<String, String> params,
                                    Response.Listener<String> stringListener,
                                    Response.ErrorListener errorListener) {
        addAuthParams(params);

        String url = path.contains("http://") ? path : ApiConfig.getBaseUrl() + path;
        // The query string carries the access token, so it stays out of the log
        String loggedUrl = url;

        // Only GET gets a query string; for POST the params stay out of the URL and Volley sends
        // them as a form body via getParams. loggedUrl was captured before this append.
        if (method == Method.GET) {
            url += buildQueryString(params);
        }
        AppController.logMessage("APIRequest create request: " + loggedUrl);
        return new ApiRequest(method, url, params, stringListener, errorListener);
    }

    /**
     * Builds a GET to RefreshAccessToken that carries only the auth params, but does not queue it;
     * the caller must add it to the queue itself.
     */
    public static ApiRequest refreshAccessToken(Response.Listener<String> stringListener,
                                                Response.ErrorListener errorListener) {
        String path = ApiConfig.getBaseUrl() + "/APIMobi/RefreshAccessToken";
        Map<String, String> params = new HashMap<>();

        return createRequest(Method.GET, path, params, stringListener, errorListener);
    }

    /**
     * Queued under the tag "/APIMobi/PlaySong/", so cancelPendingRequests with that tag can drop
     * it; the other calls here queue untagged, except search.
     */
    public static void playSong(int id, final SongDetailLoadCallback callback) {
        String path =  "/APIMobi/PlaySong/" + id;
        Map<String, String> params = new HashMap<>();
        Response.Listener<String> stringListener = new SongFetchListener(id, callback);
        Response.ErrorListener errorListener = new SongFetchErrorListener(callback);
        ApiRequest request = createRequest(Method.POST, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request, "/APIMobi/PlaySong/");
    }

    /**
     * trackId goes in the POST body; BuySongResponseListener keeps the id and callback so that a
     * 605 reply can repeat this same purchase.
     */
    public static void buySong(int id, final SongStreamCallback callback) {
        String path = "/APIMobi/BuySong";
        Map<String, String> params = new HashMap<>();
        params.put("trackId", "" + id);
        Response.Listener<String> stringListener = new BuySongResponseListener(id, callback);
        Response.ErrorListener errorListener = new BuySongErrorListener(callback);
        ApiRequest request = createRequest(Method.POST, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The track id goes only in the path, so the POST body holds just the auth params.
     */
    public static void downloadSong(int id, final SongDetailCallback callback) {
        String path =  "/APIMobi/DownloadSong/" + id;
        Map<String, String> params = new HashMap<>();
        Response.Listener<String> stringListener = new PlayUrlListener(callback, id);
        Response.ErrorListener errorListener = new PlayUrlErrorListener(callback);
        ApiRequest request = createRequest(Method.POST, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Both passwords are sent as form fields in the POST body and are also handed to the listener.
     */
    public static void changePassword(String oldPass, String newPass, final PasswordChangeCallback callback) {
        String path = "/APIMobi/ChangePassword";
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPass);
        params.put("newPassword", newPass);
        Response.Listener<String> stringListener = new PasswordChangeListener(callback, oldPass, newPass);
        Response.ErrorListener errorListener = new PasswordChangeErrorListener(callback);
        ApiRequest request = createRequest(Method.POST, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Forwards a function name and its parameter string as form fields. GraphApiResponseListener
     * passes the raw reply on without reading a code, so a 605 reply is not retried on this path.
     */
    public static void callGraphApi(String api, String params, final MessageCallback callback) {
        String path = "/APIMobi/GraphApi";
        Map<String, String> p = new HashMap<>();
        p.put("function", api);
        p.put("parameters", params);
        Response.Listener<String> stringListener = new GraphApiResponseListener(callback);
        Response.ErrorListener errorListener = new GraphApiErrorListener(callback);
        ApiRequest request = createRequest(Method.POST, ApiConfig.getBaseUrl() + path, p, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The server field names differ from the argument names: cardId is sent as pin and serial as
     * seri. The listener keeps all three values.
     */
    public static void depositByCard(String type, String cardId, String serial, final ProgressCallback callback) {
        String path = "/APIMobi/DepositByCard";
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("pin", cardId);
        params.put("seri", serial);
        Response.Listener<String> stringListener = new CoinBalanceListener(callback, type, cardId, serial);
        Response.ErrorListener errorListener = new CardDepositErrorListener(callback);
        ApiRequest request = createRequest(Method.POST, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * As a GET, count and pageIndex land in the query string next to the auth params, while songId
     * goes in the path.
     */
    public static void getSuggestions(int songId, int pageSize, int pageIndex, final SongPageCallback callback) {
        String path = "/APIMobi/Suggest/" + songId;
        Map<String, String> params = new HashMap<>();
        params.put("count", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);

        Response.Listener<String> stringListener = new SongListListener(callback, songId, pageSize, pageIndex);
        Response.ErrorListener errorListener = new SongListErrorListener(callback);
        ApiRequest request = createRequest(Method.GET, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * mode is sent as "" + mode, so a null mode becomes the text "null" in the query.
     */
    public static void getSongsByArtist(int artistId, String mode, int pageSize, int pageIndex, final SongPageCallback callback) {
        String path = "/APIMobi/SongsByArtist";
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + artistId);
        params.put("mode", "" + mode);
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);

        Response.Listener<String> stringListener = new ArtistSongPageListener(callback, artistId, mode, pageSize, pageIndex);
        Response.ErrorListener errorListener = new ArtistSongErrorListener(callback);
        ApiRequest request = createRequest(Method.GET, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * category appears both as a path segment and as a query param; as with mode, a null value
     * becomes the text "null".
     */
    public static void getSongsByOption(String category, String mode, int pageSize, int pageIndex, final SongPageCallback callback) {
        String path = "/APIMobi/SongsByOption/" + category;
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("mode", "" + mode);
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);

        Response.Listener<String> stringListener = new SongPageListener(callback, category, mode, pageSize, pageIndex);
        Response.ErrorListener errorListener = new SongErrorListener(callback);
        ApiRequest request = createRequest(Method.GET, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    public static void search(String searchFor, int pageSize, int pageIndex, final SongPageResultCallback callback) {
        // Cancels any earlier search request first, so a slower, older search cannot deliver its
        // results after this one.
        cancelSearchRequests();
        // Example: "my song" becomes "my%20song" in the path. The listener keeps the raw text, so
        // a retry encodes it again from scratch.
        String searchText = Uri.encode(searchFor);
        String path = "/APIMobi/Search/" + searchText;
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);
        Response.Listener<String> stringListener = new PagedSongListListener(callback, searchFor, pageSize, pageIndex);

        Response.ErrorListener errorListener = new PagedSongListErrorListener(callback);
        ApiRequest request = createRequest(Method.GET, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        // cancelSearchRequests matches on this tag, so the two strings must change together.
        AppController.getInstance().addToRequestQueue(request, "tag_search_request");
    }

    /**
     * Drops every request in the queue tagged as a search, including one that search itself has
     * just queued.
     */
    public static void cancelSearchRequests() {
        AppController.getInstance().cancelPendingRequests("tag_search_request");
    }

    public static void getCategories(final CategoryCallback callback) {
        String path = "/APIMobi/Options/cat";
        Map<String, String> params = new HashMap<>();
        Response.Listener<String> stringListener = new CategoriesResponseListener(callback);
        Response.ErrorListener errorListener = new CategoryErrorListener(callback);
        ApiRequest request = createRequest(Method.GET, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Modes come from Options/mode and categories from Options/cat; both report to a
     * CategoryCallback, but through different listeners.
     */
    public static void getCategoryModes(final CategoryCallback callback) {
        String path = "/APIMobi/Options/mode";
        Map<String, String> params = new HashMap<>();

        Response.Listener<String> stringListener = new CategoryListListener(callback);
        Response.ErrorListener errorListener = new CategoryModesErrorListener(callback);
        ApiRequest request = createRequest(Method.GET, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    public static void getArtists(final ArtistListCallback callback) {
        String path = "/APIMobi/GetArtists";
        Map<String, String> params = new HashMap<>();
        Response.Listener<String> stringListener = new ArtistsResponseListener(callback);
        Response.ErrorListener errorListener = new ArtistsErrorListener(callback);
        ApiRequest request = createRequest(Method.GET, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    public static void getMyRecord(final PlaylistCallback callback) {
        String path = "/APIMobi/MyRecord";
        Map<String, String> params = new HashMap<>();
        Response.Listener<String> stringListener = new MyRecordResponseListener(callback);
        Response.ErrorListener errorListener = new MyRecordErrorListener(callback);
        ApiRequest request = createRequest(Method.GET, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    public static void getMyAccount(final SimpleCallback callback) {
        String path = "/APIMobi/MyAccount";
        Map<String, String> params = new HashMap<>();

        Response.Listener<String> stringListener = new MyAccountResponseListener(callback);
        Response.ErrorListener errorListener = new MyAccountErrorListener(callback);
        ApiRequest request = createRequest(Method.GET, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The version request carries the auth params too, so it can also get code 605 and be retried.
     */
    public static void getVersion(final ResultCallback callback) {
        String path = "/APIMobi/Version";
        Map<String, String> params = new HashMap<>();

        Response.Listener<String> stringListener = new VersionResponseListener(callback);
        Response.ErrorListener errorListener = new VersionErrorListener(callback);
        ApiRequest request = createRequest(Method.GET, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Takes no callback: on code 200 the response listener only updates a SyncPrefs flag, and a
     * failure is only printed.
     */
    public static void registerGcm(String registerId) {
        String path = "/APIMobi/GCM_Register";
        Map<String, String> params = new HashMap<>();
        params.put("gcm_reg_id", registerId);

        Response.Listener<String> stringListener = new GcmRegisterResponseListener();
        Response.ErrorListener errorListener = new GcmRegisterErrorListener();
        ApiRequest request = createRequest(Method.POST, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Same as registerGcm but against GCM_Unregister; its listeners update the unregister flag
     * instead.
     */
    public static void unregisterGcm(String registerId) {
        String path = "/APIMobi/GCM_Unregister";
        Map<String, String> params = new HashMap<>();
        params.put("gcm_reg_id", registerId);

        Response.Listener<String> stringListener = new GcmUnregisterResponseListener();
        Response.ErrorListener errorListener = new GcmUnregisterErrorListener();
        ApiRequest request = createRequest(Method.POST, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    public static void renewAccessToken(final TokenRefreshCallback tokenCallback) {
        // At most one renewal runs at a time: a call made while the flag is set returns without
        // queueing anything, and the callback passed to that call is dropped.
        if (tokenRefreshing) return;

        tokenRefreshing = true;
        String path = "/APIMobi/NewAccessToken";
        Map<String, String> params = new HashMap<>();
        // The refresh token travels in the GET query string; getUserData() must return non-null
        // here, or this line throws.
        params.put("refresh_token", SessionManager.getInstance().getUserData().getRefreshToken());

        Response.Listener<String> stringListener = new TokenRefreshListener(tokenCallback);
        Response.ErrorListener errorListener = new AccessTokenErrorListener(tokenCallback);
        ApiRequest request = createRequest(Method.GET, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    public static void startDownloadSession(String sessionId) {
        // Resets the shared attempt counter before the first extension, so one session start
        // allows maxRetries requests in total.
        retryCount = 0;
        extendDownloadSession(sessionId);
    }

    static void retryExtendSession(String sessionId) {
        // With maxRetries 5: the start sends attempt 1 (count 1), retries at counts 1 to 4 send
        // attempts 2 to 5, and a retry at count 5 only logs the failure.
        if (retryCount < maxRetries) {
            extendDownloadSession(sessionId);
            // Logged after extendDownloadSession has incremented the counter, so the number shown
            // is the attempt just sent.
            AppController.logMessage("Retry extend song session " + retryCount);
        } else {
            AppController.logMessage("Retry extend song session fail!");
        }
    }

    private static void extendDownloadSession(String sessionId) {
        // Incremented before the request is built, so the count already includes the request that
        // is in flight.
        ++retryCount;

        String path = "/APIMobi/ExtendDownloadSession/" + sessionId;
        Map<String, String> params = new HashMap<>();

        Response.Listener<String> stringListener = new SessionExtendListener(sessionId);
        Response.ErrorListener errorListener = new SessionExtendErrorListener(sessionId);
        ApiRequest request = createRequest(Method.GET, ApiConfig.getBaseUrl() + path, params, stringListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Returns true for 605 even when a renewal is already running and renewAccessToken does
     * nothing, so every caller still parks its retry. For example, two listeners that get 605 at
     * once queue two retries but only one renewal request. Any other code returns false and leaves
     * the caller to its own error path.
     */
    public static boolean handleTokenExpired(int code) {
        // Code 605 starts an access token renewal
        if (code == 605) {
            renewAccessToken(new TokenRenewalCallback());
            return true;
        }
        return false;
    }

    public static void addAuthParams(Map<String, String> params) {
        // Existing access_token or deviceid entries are overwritten. signRequest runs last, so
        // both values are already in the map when it is called.
        params.put("access_token", SessionManager.getInstance().getAccessToken());
        params.put("deviceid", AppController.getInstance().getDeviceIdentifier());

        ApiConfig.signRequest(params);
    }

    /**
     * Joins the params as ?k1=v1&k2=v2 in the map's iteration order, each key and value
     * URI-encoded. An empty map gives "", and a null value appears as "null".
     */
    public static String buildQueryString(Map<String, String> params) {
        // Example: {pageSize=20, pageIndex=0} gives "?pageSize=20&pageIndex=0" or the reverse,
        // because HashMap iteration order is not fixed.
        String queryString = "";
        Iterator<String> it = params.keySet().iterator();
        if (it.hasNext()) {
            String key = it.next();
            queryString += "?" + Uri.encode(key) + "=" + Uri.encode(params.get(key));
        }
        while (it.hasNext()) {
            String key = it.next();
            queryString += "&" + Uri.encode(key) + "=" + Uri.encode(params.get(key));
        }
        return queryString;
    }

    /**
     * Prints the stack trace as a side effect, and that printout is all that reaches callers who
     * ignore the result. The order of the instanceof tests matters: in Volley, NoConnectionError
     * extends NetworkError, so it must be tested first to get the no-connection text.
     */
    public static String getErrorMessage(VolleyError error) {
        error.printStackTrace();
        String message;
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            message = AppController.getInstance().getString(R.string.volley_error_no_connection);
        } else if (error instanceof AuthFailureError) {
            message = AppController.getInstance().getString(R.string.volley_error_auth_failure);
        } else if (error instanceof ServerError) {
            // Logs the HTTP status and the body bytes, decoded with the platform charset, before
            // choosing the message.
            AppController.logMessage("Got a ServerError:");
            AppController.logMessage(""+error.networkResponse.statusCode);
            AppController.logMessage(new String(error.networkResponse.data));
            message = AppController.getInstance().getString(R.string.volley_error_server_error);
        } else if (error instanceof NetworkError) {
            message = AppController.getInstance().getString(R.string.volley_error_net_work_error);
        } else if (error instanceof ParseError) {
            message = AppController.getInstance().getString(R.string.volley_error_parse_error);
        } else {
            message = AppController.getInstance().getString(R.string.volley_error_unknown);
        }
        return message;
    }

    /**
     * Synchronous: runs the GET on the calling thread with its own HttpClient, outside the Volley
     * queue, so it must not be called on Android's main thread. It returns a Track only when both
     * the HTTP status and the body code are 200. Any other status, an IOException or a
     * JSONException gives null, and a 605 body code is not retried.
     */
    public static Track getTrackInfo(int trackId) {
        String url = ApiConfig.getBaseUrl() + "/APIMobi/TrackInfo/" + trackId;
        Map<String, String> params = new HashMap<>();
        // Uses the same auth params and signing as createRequest, and then puts every param in the
        // query string, since this is a GET.
        addAuthParams(params);
        url = url + ApiRequest.buildQueryString(params);

        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse respHttp = httpClient.execute(httpGet);
            if (respHttp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String responseString = AppUtils.readStream(respHttp.getEntity().getContent());
                JSONObject jsonData = new JSONObject(responseString);
                AppController.logMessage(jsonData.toString());
                if (jsonData.getInt("code") == 200) {
                    jsonData = jsonData.getJSONObject("data");

                    Track track = new Track(jsonData);
                    AppController.logMessage("Ok getting track info");
                    return track;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closes the connection, whether or not the reply was read.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * The call methods here queue each request as soon as it is built and leave it at NORMAL.
     */
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    /**
     * Volley calls this to build the form body of a POST; it returns the same map that
     * createRequest filled, auth params included.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }
}
