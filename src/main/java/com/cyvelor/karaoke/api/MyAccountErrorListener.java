/*
 * Reports a failed account request to the SimpleCallback's onFailure with the localized Volley
 * message; unlike some other error listeners, it sends no error event.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MyAccountErrorListener implements Response.ErrorListener {
    final SimpleCallback callback;

    MyAccountErrorListener(SimpleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMessage = ApiRequest.getErrorMessage(error);
        callback.onFailure(errorMessage);
    }
}
