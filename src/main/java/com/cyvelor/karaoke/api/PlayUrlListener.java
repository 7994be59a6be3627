/*
 * Parses the reply to a song download request and maps download_remain onto one of three
 * SongDetailCallback methods. Both download_remain and coin_price are read from data before
 * branching, so a reply missing coin_price fails parsing even when a play URL is present. An
 * expired-token code queues a RetryPlayUrl, which calls downloadSong again with the kept request
 * id and callback.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.PlayUrl;

import org.json.JSONException;
import org.json.JSONObject;

final class PlayUrlListener implements Response.Listener<String> {

    final SongDetailCallback callback;
    final int requestId;

    PlayUrlListener(final SongDetailCallback callback, final int requestId) {
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            int responseCode = jsonObj.getInt("code");
            String message = jsonObj.getString("message");
            if (responseCode == 200) {
                JSONObject newSong = jsonObj.getJSONObject("data");
                int downloadRemain = newSong.getInt("download_remain");
                int coinPrice = newSong.getInt("coin_price");
                // A value of -1 passes coin_price to onResultCode, and 0 passes it to onProgress.
                // Any other value, such as 3 or -2, reads play_url and sessionid and builds a
                // PlayUrl.
                if (downloadRemain == -1) {
                    callback.onResultCode(coinPrice);
                } else if (downloadRemain == 0) {
                    callback.onProgress(coinPrice);
                } else { // Success
                    String playUrl = newSong.getString("play_url");
                    String sessionId = newSong.getString("sessionid");
                    PlayUrl res = new PlayUrl(playUrl, sessionId);
                    // Stamps the requested id onto the result, because the reply itself is not
                    // read for an id.
                    res.trackId = requestId;
                    callback.onSongDetail(res);
                }
            } else  {
                if (ApiRequest.handleTokenExpired(responseCode)) {
                    ApiRequest.pendingRetries.add(new RetryPlayUrl(this));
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
