/*
 * On a failed login request, reports the error text to the AuthCallback currently stored in the
 * session, then sends a "Request Login" error event.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.AppController;

class LoginErrorListener implements Response.ErrorListener {
    final SessionManager session;

    LoginErrorListener(SessionManager s) {
        session = s;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = ApiRequest.getErrorMessage(error);
        // session.callback is whichever callback the latest login or facebookLogin call stored.
        session.callback.onLoginFailure(message);

        AppController.getInstance().sendErrorEvent("Request Login", message);
    }
}
