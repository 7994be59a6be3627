/*
 * Turns a network failure of a paged song search into an empty page with count 0, the same result
 * the success listener gives for an error reply.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.model.Track;

import java.util.ArrayList;

final class PagedSongListErrorListener implements Response.ErrorListener {

    final SongPageResultCallback callback;

    PagedSongListErrorListener(SongPageResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ApiRequest.getErrorMessage(volleyError);
        callback.onSongPageLoaded(new ArrayList<Track>(), 0);
    }

}
