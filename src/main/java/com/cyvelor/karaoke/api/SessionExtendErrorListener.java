/*
 * On a network failure while extending a song session, calls ApiRequest.retryExtendSession with
 * the same session id. The derived error message is computed but not used.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SessionExtendErrorListener implements Response.ErrorListener {

    final String sessionId;

    SessionExtendErrorListener(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ApiRequest.getErrorMessage(volleyError);
        ApiRequest.retryExtendSession(sessionId);
    }
}
