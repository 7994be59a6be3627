/*
 * Handles a failed access-token check request. It turns the Volley error into text, passes that
 * text to the caller's onTokenError, and only then sends an error event tagged "Request Check
 * Access Token".
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.AppController;

class AccessTokenCheckErrorListener implements Response.ErrorListener {
    final SessionManager session;
    final AccessTokenCallback callback;

    AccessTokenCheckErrorListener(SessionManager s, AccessTokenCallback c) {
        session = s;
        callback = c;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = ApiRequest.getErrorMessage(error);
        callback.onTokenError(message);

        AppController.getInstance().sendErrorEvent("Request Check Access Token", message);
    }
}
