/*
 * Turns a failed username-validation request into onUsernameCheckFailed. The callback takes no
 * message, so the error text is not forwarded.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UsernameCheckErrorListener implements Response.ErrorListener {
    final SessionManager session;
    final UsernameCheckCallback callback;

    UsernameCheckErrorListener(SessionManager s, UsernameCheckCallback c) {
        session = s;
        callback = c;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequest.getErrorMessage(error);
        callback.onUsernameCheckFailed();
    }
}
