/*
 * Passes the localized Volley error text for a failed GraphApi call straight to the
 * MessageCallback's onErrorMessage, without sending an error event.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GraphApiErrorListener implements Response.ErrorListener {
    final MessageCallback callback;

    GraphApiErrorListener(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onErrorMessage(ApiRequest.getErrorMessage(error));
    }
}
