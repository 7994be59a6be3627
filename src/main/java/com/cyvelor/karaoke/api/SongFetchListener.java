package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.PlayUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the song-detail response and hands the result to the callback. Its requestId is stamped
 * onto the result as its trackId.
 */
final class SongFetchListener implements Response.Listener<String> {

    final int requestId;
    final SongDetailLoadCallback callback;

    SongFetchListener(final int requestId, final SongDetailLoadCallback callback) {
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            int responseCode = jsonObj.getInt("code");
            String message = jsonObj.getString("message");
            if (responseCode == 200) {
                JSONObject newSong = jsonObj.getJSONObject("data");
                PlayUrl playUrl = new PlayUrl(newSong);
                // The requested id is copied into trackId so the caller can tell which request
                // this result answers.
                playUrl.trackId = requestId;
                callback.onSongDetailLoaded(playUrl);
            } else  {
                // An expired token queues this request for replay instead of reporting it as a
                // failure.
                if (ApiRequest.handleTokenExpired(responseCode)) {
                    ApiRequest.pendingRetries.add(new RetrySongFetch(this));
                } else {
                    callback.onFailure(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(AppController.getInstance().getString(R.string.volley_error_data_parsing_error));
        }
    }
}
