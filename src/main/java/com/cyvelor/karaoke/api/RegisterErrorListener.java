/*
 * On a failed registration request, converts the Volley error to text and passes it to
 * onRegisterFailure. It then sends a "Request Register" error event.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.AppController;

class RegisterErrorListener implements Response.ErrorListener {
    final SessionManager session;
    final RegisterCallback callback;

    RegisterErrorListener(SessionManager s, RegisterCallback cb) {
        session = s;
        callback = cb;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = ApiRequest.getErrorMessage(error);
        callback.onRegisterFailure(message);

        AppController.getInstance().sendErrorEvent("Request Register", message);
    }
}
