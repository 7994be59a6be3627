/*
 * Turns a Volley failure into text with ApiRequest.getErrorMessage and hands it to the
 * CategoryCallback. It then logs an error event under "Request Category".
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.AppController;

final class CategoryModesErrorListener implements Response.ErrorListener {
    final CategoryCallback callback;

    CategoryModesErrorListener(CategoryCallback cb) {
        callback = cb;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = ApiRequest.getErrorMessage(error);

        // The callback runs before the event is logged.
        callback.onCategoriesError(message);
        AppController.getInstance().sendErrorEvent("Request Category", message);
    }
}
