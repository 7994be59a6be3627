/*
 * Error listener for unregisterGcm, which takes no callback, so a failure leaves SyncPrefs
 * unchanged.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GcmUnregisterErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is only printed
        ApiRequest.getErrorMessage(error);
    }
}
