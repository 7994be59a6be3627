/*
 * Reports a failed categories request to onCategoriesError with the localized Volley message, then
 * passes that message to AppController.sendErrorEvent under "Request Category".
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvelor.karaoke.AppController;

final class CategoryErrorListener implements Response.ErrorListener {
    final CategoryCallback callback;

    CategoryErrorListener(CategoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMessage = ApiRequest.getErrorMessage(error);
        callback.onCategoriesError(errorMessage);
        AppController.getInstance().sendErrorEvent("Request Category", errorMessage);
    }
}
