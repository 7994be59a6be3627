/*
 * Reports a network failure of a password change: the message derived from the Volley error goes
 * to the callback's onFailure and is also sent as an error event through AppController.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.AppController;

final class PasswordChangeErrorListener implements Response.ErrorListener {

    final PasswordChangeCallback callback;

    PasswordChangeErrorListener(PasswordChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        String message = ApiRequest.getErrorMessage(volleyError);
        callback.onFailure(message);
        AppController.getInstance().sendErrorEvent("Request Change Password", message);
    }
}
