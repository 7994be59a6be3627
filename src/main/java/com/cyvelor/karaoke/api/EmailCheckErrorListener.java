/*
 * Turns a failed email-validation request into onEmailCheckFailed. The callback takes no message,
 * so the error text is not forwarded.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EmailCheckErrorListener implements Response.ErrorListener {
    final SessionManager session;
    final EmailCheckCallback callback;

    EmailCheckErrorListener(SessionManager s, EmailCheckCallback c) {
        session = s;
        callback = c;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequest.getErrorMessage(error);
        callback.onEmailCheckFailed();
    }
}
