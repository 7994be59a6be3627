/*
 * Parses the buy-song reply and reports to a SongStreamCallback through one of several paths. Code
 * 200 builds a PlayUrl from play_url and sessionid, tags it with the song id, and passes it along
 * with coin_price and download_remain. Code 403 goes to onLoadFailed, 605 parks a
 * BuySongRetryTask, and any other code or a parse error goes to onStreamFailed.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.PlayUrl;

import org.json.JSONException;
import org.json.JSONObject;

final class BuySongResponseListener implements Response.Listener<String> {
    /**
     * Kept so that BuySongRetryTask can repeat the purchase for the same track.
     */
    final int songId;
    final SongStreamCallback callback;


    BuySongResponseListener(int songId, SongStreamCallback callback) {
        this.songId = songId;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonData = new JSONObject(response);
            int statusCode = jsonData.getInt("code");
            String message = jsonData.getString("message");
            if (statusCode == 200) {
                jsonData = jsonData.getJSONObject("data");
                int downloadRemain = jsonData.getInt("download_remain");
                int coinPrice = jsonData.getInt("coin_price");
                String playUrlValue = jsonData.getString("play_url");
                String sessionId = jsonData.getString("sessionid");
                PlayUrl playUrl = new PlayUrl(playUrlValue, sessionId);
                // trackId comes from the request, not from the reply's data.
                playUrl.trackId = songId;
                callback.onSongLoaded(playUrl, coinPrice, downloadRemain);
            } else if (statusCode == 403){
                callback.onLoadFailed(message);
            } else if (ApiRequest.handleTokenExpired(statusCode)){
                ApiRequest.pendingRetries.add(new BuySongRetryTask(this));
            } else {
                callback.onStreamFailed(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onStreamFailed(AppController.getInstance()
                    .getString(R.string.volley_error_data_parsing_error));
        }
    }
}
