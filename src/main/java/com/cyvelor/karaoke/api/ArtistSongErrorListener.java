/*
 * Handles a failed artist-song page request. It converts the Volley error to a message and reports
 * it to the page callback, then sends an error event tagged "Request Artist Song".
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.AppController;

final class ArtistSongErrorListener implements Response.ErrorListener {
    final SongPageCallback callback;

    ArtistSongErrorListener(SongPageCallback cb) {
        callback = cb;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = ApiRequest.getErrorMessage(error);

        callback.onSongsError(message);
        AppController.getInstance().sendErrorEvent("Request Artist Song", message);
    }
}
