/*
 * Parses one page of song search results into Track objects and passes them, with the reply's
 * count, to a SongPageResultCallback. A non-200 code and malformed JSON both become an empty list
 * with count 0, so the callback cannot tell a failure from a search with no hits. An expired-token
 * code instead queues a RetryPagedSongList, which replays the search from the kept query, page
 * size and page index.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.model.Track;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PagedSongListListener implements Response.Listener<String> {

    final SongPageResultCallback callback;
    final String query;
    final int pageSize;
    final int pageIndex;

    PagedSongListListener(SongPageResultCallback callback, String query, int pageSize, int pageIndex) {
        this.callback = callback;
        this.query = query;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            int responseCode = jsonObj.getInt("code");
            // The value is discarded, but getString throws when the field is absent, so a reply
            // without message goes to the JSON error branch.
            jsonObj.getString("message");
            if (responseCode == 200) {
                // The count comes from the reply and is not taken from data.length().
                int count = jsonObj.getInt("count");
                JSONArray data = jsonObj.getJSONArray("data");
                List<Track> trackList = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    trackList.add(new Track(data.getJSONObject(i)));
                }
                callback.onSongPageLoaded(trackList, count);
            } else {
                if (ApiRequest.handleTokenExpired(responseCode)) {
                    ApiRequest.pendingRetries.add(new RetryPagedSongList(this));
                } else {
                    // Reported like a network error: an empty page with count 0.
                    callback.onSongPageLoaded(new ArrayList<Track>(), 0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onSongPageLoaded(new ArrayList<Track>(), 0);
        }
    }
}
