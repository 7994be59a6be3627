/*
 * Reports a failed recordings request to onPlaylistsError with the localized Volley message; no
 * error event is sent.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MyRecordErrorListener implements Response.ErrorListener {
    final PlaylistCallback callback;

    MyRecordErrorListener(PlaylistCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMessage = ApiRequest.getErrorMessage(error);
        callback.onPlaylistsError(errorMessage);
    }
}
