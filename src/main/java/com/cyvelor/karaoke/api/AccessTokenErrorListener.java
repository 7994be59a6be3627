/*
 * Handles a failed request for a new access token: it clears ApiRequest's tokenRefreshing flag,
 * calls the callback's onFailure, and sends the derived error message as an error event through
 * AppController.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.AppController;

final class AccessTokenErrorListener implements Response.ErrorListener {

    final TokenRefreshCallback callback;

    AccessTokenErrorListener(TokenRefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ApiRequest.tokenRefreshing = false;
        String message = ApiRequest.getErrorMessage(volleyError);
        callback.onFailure();
        AppController.getInstance().sendErrorEvent("Request New Access Token", message);
    }
}
