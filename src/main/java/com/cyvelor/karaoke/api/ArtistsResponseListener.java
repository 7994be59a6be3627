/*
 * Parses the artists reply, a JSON object with code, message and a data array, and reports the
 * outcome to an ArtistListCallback. Code 200 turns each array element into a Category and passes
 * the count and the list; code 605 starts token renewal and parks an ArtistsRetryTask that repeats
 * getArtists; any other code passes the server message to onItemsError.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ArtistsResponseListener implements Response.Listener<String> {
    final ArtistListCallback callback;

    ArtistsResponseListener(ArtistListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonData = new JSONObject(response);
            int statusCode = jsonData.getInt("code");
            // message is read before the code is checked, so a reply that lacks it fails parsing
            // even when the code is 200.
            String message = jsonData.getString("message");
            if (statusCode == 200) {
                JSONArray dataArray = jsonData.getJSONArray("data");
                List<Category> artistList = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    jsonData = dataArray.getJSONObject(i);
                    Category artist = new Category(jsonData);
                    artistList.add(artist);
                }
                callback.onItemsLoaded(artistList.size(), artistList);
            } else if (ApiRequest.handleTokenExpired(statusCode)) {
                ApiRequest.pendingRetries.add(new ArtistsRetryTask(this));
            } else {
                callback.onItemsError(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or a missing field produces the generic parsing-error text rather
            // than an exception escaping to Volley.
            callback.onItemsError(AppController.getInstance().getString(R.string.volley_error_data_parsing_error));
        }
    }
}
