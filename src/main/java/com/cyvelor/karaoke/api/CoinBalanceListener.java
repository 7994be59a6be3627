/*
 * Parses the JSON reply to a card deposit and reports either the new coin balance or a failure to
 * a ProgressCallback. A code of 200 with data true carries the balance in amount. A code of 200
 * with data false, or any other code, passes the server message to onFailure. An expired-token
 * code instead queues a RetryCoinBalance, which sends depositByCard again using the kept user id,
 * token and session id.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;

import org.json.JSONException;
import org.json.JSONObject;

final class CoinBalanceListener implements Response.Listener<String> {

    final ProgressCallback callback;
    final String userId;
    final String token;
    final String sessionId;

    CoinBalanceListener(final ProgressCallback callback, String userId, String token, String sessionId) {
        this.callback = callback;
        this.userId = userId;
        this.token = token;
        this.sessionId = sessionId;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            int responseCode = jsonObj.getInt("code");
            String message = jsonObj.getString("message");
            if (responseCode == 200) {
                boolean data = jsonObj.getBoolean("data");
                if (data) {
                    int updatedBalance = jsonObj.getInt("amount");
                    callback.onProgressChanged(updatedBalance);
                } else {
                    callback.onFailure(message);
                }
            } else {
                if (ApiRequest.handleTokenExpired(responseCode)) {
                    // No callback method is called on this path, so only the queued retry can
                    // produce an answer.
                    ApiRequest.pendingRetries.add(new RetryCoinBalance(this));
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
