/*
 * Parses the categories reply, a JSON object with code, message and a data array, and reports to a
 * CategoryCallback. Code 200 turns each array element into a TrackGroup and passes the list; 605
 * starts token renewal and parks a CategoriesRetryTask that repeats getCategories; any other code
 * sends the server message to onCategoriesError.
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

final class CategoriesResponseListener implements Response.Listener<String> {
    final CategoryCallback callback;

    CategoriesResponseListener(CategoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonData = new JSONObject(response);
            int statusCode = jsonData.getInt("code");
            // Read before the code is checked, so a reply without message fails parsing even on
            // code 200.
            String message = jsonData.getString("message");
            if (statusCode == 200) {
                JSONArray dataArray = jsonData.getJSONArray("data");
                List<TrackGroup> categoryList = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    jsonData = dataArray.getJSONObject(i);
                    TrackGroup category = new TrackGroup(jsonData);
                    categoryList.add(category);
                }
                // No count is passed here, and an empty data array still takes this success path
                // with an empty list.
                callback.onCategoriesLoaded(categoryList);
            } else if (ApiRequest.handleTokenExpired(statusCode)) {
                ApiRequest.pendingRetries.add(new CategoriesRetryTask(this));
            } else {
                callback.onCategoriesError(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or a missing field produces the generic parsing-error text.
            callback.onCategoriesError(AppController.getInstance().getString(R.string.volley_error_data_parsing_error));
        }
    }
}
