/*
 * Reports a network failure of a song play URL request: the message from the Volley error goes to
 * the callback's onFailure and is sent as a Request Video error event.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.AppController;

final class PlayUrlErrorListener implements Response.ErrorListener {

    final SongDetailCallback callback;

    PlayUrlErrorListener(SongDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        String message = ApiRequest.getErrorMessage(volleyError);
        callback.onFailure(message);
        AppController.getInstance().sendErrorEvent("Request Video", message);
    }
}
