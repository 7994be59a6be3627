/*
 * Passes the message derived from a network failure of a suggestion request straight to the
 * callback's onSongsError, and sends no error event.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SongListErrorListener implements Response.ErrorListener {

    final SongPageCallback callback;

    SongListErrorListener(SongPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onSongsError(ApiRequest.getErrorMessage(volleyError));
    }
}
