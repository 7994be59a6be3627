package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps password-change response codes onto the player callback. Both passwords are kept so the
 * request can be replayed after a token refresh.
 */
final class PasswordChangeListener implements Response.Listener<String> {

    final PlayerCallback callback;
    final String oldPassword;
    final String newPassword;

    PasswordChangeListener(final PlayerCallback callback, String oldPassword, String newPassword) {
        this.callback = callback;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            int responseCode = jsonObj.getInt("code");
            String message = jsonObj.getString("message");
            if (responseCode == 200) {
                callback.onStart();
            } else {
                // The token check runs before the specific codes, so 602, 403 and 404 reach their
                // callbacks only when not handled as an expired token.
                if (ApiRequest.handleTokenExpired(responseCode)) {
                    ApiRequest.pendingRetries.add(new RetryPasswordChange(this));
                } else {
                    // 200 goes to onStart, 602 to onComplete, and 403 or 404 to onStop. Any other
                    // code reports the server message.
                    if (responseCode == 602) {
                        callback.onComplete();
                    } else if (responseCode == 403 || responseCode == 404){
                        callback.onStop();
                    } else {
                        callback.onFailure(message);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(AppController.getInstance().getString(R.string.volley_error_data_parsing_error));
        }
    }
}
