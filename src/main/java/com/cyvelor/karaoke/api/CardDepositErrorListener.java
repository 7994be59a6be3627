/*
 * Reports a failed card deposit request to the ProgressCallback with the localized Volley message,
 * then passes that message to AppController.sendErrorEvent under the label "Request Card Deposit".
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.AppController;

final class CardDepositErrorListener implements Response.ErrorListener {
    final ProgressCallback callback;

    CardDepositErrorListener(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMessage = ApiRequest.getErrorMessage(error);
        callback.onFailure(errorMessage);
        AppController.getInstance().sendErrorEvent("Request Card Deposit", errorMessage);
    }
}
