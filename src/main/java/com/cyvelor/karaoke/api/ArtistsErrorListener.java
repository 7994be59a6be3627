/*
 * Reports a failed artists request to its callback as the localized message from
 * ApiRequest.getErrorMessage, which also prints the stack trace.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ArtistsErrorListener implements Response.ErrorListener {
    final ArtistListCallback callback;

    ArtistsErrorListener(ArtistListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMessage = ApiRequest.getErrorMessage(error);
        callback.onItemsError(errorMessage);
    }
}
