/*
 * Adapts a Volley error listener to SongDetailLoadCallback, turning the VolleyError into readable
 * text with ApiRequest.getErrorMessage before passing it on.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.AppController;

final class SongFetchErrorListener implements Response.ErrorListener {

    /**
     * Set once at construction and told of every error this listener receives.
     */
    final SongDetailLoadCallback callback;

    SongFetchErrorListener(SongDetailLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports a transport error to the callback first, then logs it as an error event under
     * "Request Video".
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        String message = ApiRequest.getErrorMessage(volleyError);
        callback.onFailure(message);
        AppController.getInstance().sendErrorEvent("Request Video", message);
    }
}
