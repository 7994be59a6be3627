/*
 * Parses the JSON reply to a password change and calls one PasswordChangeCallback method for it.
 * If handleTokenExpired accepts the code, a RetryPasswordChange is queued, which calls
 * changePassword again with the same passwords and callback. Malformed JSON reports the string
 * resource for a parsing error through onFailure.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps password-change response codes onto PasswordChangeCallback. Both passwords are kept so the
 * request can be replayed after a token refresh.
 */
final class PasswordChangeListener implements Response.Listener<String> {

    final PasswordChangeCallback callback;
    final String oldPassword;
    final String newPassword;

    PasswordChangeListener(final PasswordChangeCallback callback, String oldPassword, String newPassword) {
        this.callback = callback;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            int responseCode = jsonObj.getInt("code");
            // Read before branching, so a reply without message fails parsing even when its code
            // is 200.
            String message = jsonObj.getString("message");
            if (responseCode == 200) {
                callback.onPasswordChanged();
            } else {
                // Checked before the 602, 403 and 404 mapping, so an expired-token code never
                // reaches those branches and no callback method is called on this path.
                if (ApiRequest.handleTokenExpired(responseCode)) {
                    ApiRequest.pendingRetries.add(new RetryPasswordChange(this));
                } else {
                    // 200 goes to onPasswordChanged, 602 to onCurrentPasswordInvalid, and 403 or 404 to
                    // onPasswordChangeDenied. Any other code reports the server message.
                    if (responseCode == 602) {
                        callback.onCurrentPasswordInvalid();
                    } else if (responseCode == 403 || responseCode == 404){
                        callback.onPasswordChangeDenied();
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
