/*
 * Hands the raw GraphApi reply to onSuccessMessage without parsing it, so any code inside the body
 * is left for the callback to interpret.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;

final class GraphApiResponseListener implements Response.Listener<String> {
    final MessageCallback callback;

    GraphApiResponseListener(MessageCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onResponse(String response) {
        callback.onSuccessMessage(response);
    }
}
