/*
 * Parses a page of suggested songs into Track objects and hands them, with the reply's count, to a
 * SongPageCallback. A non-200 code first goes through handleTokenExpired. When it accepts the
 * code, a RetrySongList is queued and the callback gets no answer on this path; otherwise the
 * server message goes to onSongsError. Malformed JSON reports the parsing-error string resource
 * instead.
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

/**
 * Handles one page of song suggestions. Song id, page size and page index are kept only so a
 * token-expired request can be replayed unchanged.
 */
final class SongListListener implements Response.Listener<String> {

    final SongPageCallback callback;
    final int songId;
    final int pageSize;
    final int pageIndex;

    SongListListener(final SongPageCallback callback, final int songId, final int pageSize, final int pageIndex) {
        this.callback = callback;
        this.songId = songId;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonRes = new JSONObject(response);
            int responseCode = jsonRes.getInt("code");
            String message = jsonRes.getString("message");
            if (responseCode == 200) {
                // Message is read before data, and data before count, so a 200 reply missing any
                // of these three fields falls to the JSON error branch.
                JSONArray itemList = jsonRes.getJSONArray("data");
                int count = jsonRes.getInt("count");
                List<Track> suggestionList = new ArrayList<>();
                // An empty data array gives an empty list, passed on with whatever count the reply
                // holds.
                for (int i = 0; i < itemList.length(); i++) {
                    JSONObject song = itemList.getJSONObject(i);
                    Track track = new Track(song);
                    suggestionList.add(track);
                }
                callback.onSongsLoaded(suggestionList, count);
            } else {
                if (ApiRequest.handleTokenExpired(responseCode)) {
                    ApiRequest.pendingRetries.add(new RetrySongList(this));
                } else {
                    callback.onSongsError(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onSongsError(AppController.getInstance().getString(R.string.volley_error_data_parsing_error));
        }
    }
}
