/*
 * Handles the reply to a session extend request without any callback. Code 200 is only logged, and
 * an expired-token code queues a RetrySessionExtend. Any other code, or malformed JSON, calls
 * retryExtendSession with the same session id.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;

import org.json.JSONException;
import org.json.JSONObject;

final class SessionExtendListener implements Response.Listener<String> {

    final String sessionId;

    SessionExtendListener(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            // No message field is read here, so a reply that holds only code still parses.
            int responseCode = jsonObj.getInt("code");
            if (responseCode == 200) {
                AppController.logMessage("Extend song session success!");
            } else {
                if (ApiRequest.handleTokenExpired(responseCode)) {
                    ApiRequest.pendingRetries.add(new RetrySessionExtend(this));
                } else {
                    ApiRequest.retryExtendSession(sessionId);
                }
            }
        } catch (JSONException e) {
            ApiRequest.retryExtendSession(sessionId);
        }
    }
}
