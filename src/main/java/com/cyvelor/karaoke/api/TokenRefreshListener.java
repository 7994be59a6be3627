/*
 * Handles the token refresh reply. It clears ApiRequest.tokenRefreshing, then on code 200 parses
 * the new AccessToken, stores it on the singleton session's user and reports success. Any other
 * code or parse error reports failure.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.model.AccessToken;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenRefreshListener implements Response.Listener<String> {
    final TokenRefreshCallback callback;

    TokenRefreshListener(TokenRefreshCallback cb) {
        callback = cb;
    }

    @Override
    public void onResponse(String response) {
        // Cleared before parsing, so the flag is reset for every reply that reaches this listener,
        // including malformed ones.
        ApiRequest.tokenRefreshing = false;
        try {
            JSONObject data = new JSONObject(response);
            int resultCode = data.getInt("code");
            if (resultCode == 200) {
                JSONObject accessTokenJson = data.getJSONObject("data");
                AccessToken token = new AccessToken(accessTokenJson);
                // Goes through the singleton, so the token lands on the session returned by
                // getInstance and is persisted by updateUser before onSuccess runs.
                SessionManager.getInstance().updateUser(token);
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure();
            AppController.logMessage("Error on parsing new access token");
        } catch (ParseException e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }
}
