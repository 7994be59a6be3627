/*
 * Reports a failed buy request through onStreamFailed with the localized Volley message, then
 * passes the same message to AppController.sendErrorEvent.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.AppController;

final class BuySongErrorListener implements Response.ErrorListener {
    final SongStreamCallback callback;

    BuySongErrorListener(SongStreamCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMessage = ApiRequest.getErrorMessage(error);
        callback.onStreamFailed(errorMessage);
        AppController.getInstance().sendErrorEvent("Get version error", errorMessage);
    }
}
