/*
 * Reports a failed version request to the ResultCallback's onFailure with the localized Volley
 * message, then passes that message to AppController.sendErrorEvent.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.AppController;

final class VersionErrorListener implements Response.ErrorListener {
    final ResultCallback callback;

    VersionErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMessage = ApiRequest.getErrorMessage(error);
        callback.onFailure(errorMessage);
        AppController.getInstance().sendErrorEvent("Get version error", errorMessage);
    }
}
