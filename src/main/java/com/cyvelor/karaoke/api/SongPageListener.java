/*
 * Parses one page of songs for a category and mode. Code 200 builds Track items from "data" and
 * passes them on with "count". A code accepted by ApiRequest.handleTokenExpired queues a
 * SongPageRetryTask carrying this listener, whose fields replay the same request.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.Track;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SongPageListener implements Response.Listener<String> {
    final SongPageCallback callback;
    final int pageSize;
    final int pageIndex;
    /**
     * The category, mode, page size and index are kept only so SongPageRetryTask can rebuild the
     * identical request.
     */
    final String category;
    final String mode;

    SongPageListener(SongPageCallback cb, String categoryId, String modeId, int size, int index) {
        callback = cb;
        category = categoryId;
        mode = modeId;
        pageSize = size;
        pageIndex = index;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int resultCode = json.getInt("code");
            // "message" is required even for code 200; a reply without it takes the parsing-error
            // branch.
            String resultMessage = json.getString("message");
            if (resultCode == 200) {
                JSONArray songs = json.getJSONArray("data");
                // totalCount is the server's overall count, not songsList.size().
                int total = json.getInt("count");
                List<Track> songsList = new ArrayList<>();

                for (int i = 0; i < songs.length(); i++) {
                    songsList.add(new Track(songs.getJSONObject(i)));
                }

                callback.onSongsLoaded(songsList, total);
            } else if (ApiRequest.handleTokenExpired(resultCode)) {
                // The callback is not called on this path; it is carried into the retry task and
                // receives the result of the replayed request.
                ApiRequest.pendingRetries.add(new SongPageRetryTask(this));
            } else {
                callback.onSongsError(resultMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException partway through the loop discards any tracks already built; the
            // caller gets only the fixed parsing-error text.
            callback.onSongsError(AppController.getInstance().getString(R.string.volley_error_data_parsing_error));
        }
    }
}
