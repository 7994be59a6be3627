/*
 * Parses the category list reply. Code 200 turns each "data" entry into a TrackGroup and delivers
 * the list. A code accepted by ApiRequest.handleTokenExpired queues a CategoryRetryTask for this
 * listener, and any other code forwards the server message.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.TrackGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CategoryListListener implements Response.Listener<String> {
    final CategoryCallback callback;

    CategoryListListener(CategoryCallback cb) {
        callback = cb;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int resultCode = json.getInt("code");
            // "message" must be present even for code 200; otherwise the JSONException branch
            // reports a parsing error.
            String resultMessage = json.getString("message");
            if (resultCode == 200) {
                JSONArray items = json.getJSONArray("data");
                List<TrackGroup> categories = new ArrayList<>();

                for (int i = 0; i < items.length(); i++) {
                    categories.add(new TrackGroup(items.getJSONObject(i)));
                }

                callback.onCategoriesLoaded(categories);
            } else if (ApiRequest.handleTokenExpired(resultCode)) {
                // The callback is not called here; it travels inside the retry task.
                ApiRequest.pendingRetries.add(new CategoryRetryTask(this));
            } else {
                callback.onCategoriesError(resultMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Categories parsed before the failure are dropped, and the caller gets only the fixed
            // parsing-error text.
            callback.onCategoriesError(AppController.getInstance().getString(R.string.volley_error_data_parsing_error));
        }
    }
}
