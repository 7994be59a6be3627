/*
 * Reads the token-check reply and maps its "code" field to the callback: 200 means valid, any
 * other code means invalid.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class AccessTokenCheckResponseListener implements Response.Listener<String> {
    final SessionManager session;
    final AccessTokenCallback callback;

    AccessTokenCheckResponseListener(SessionManager s, AccessTokenCallback c) {
        session = s;
        callback = c;
    }

    @Override
    public void onResponse(String response) {
        // A reply that is not JSON or lacks an integer "code" also ends in onTokenInvalid, never
        // onTokenError. Only the error listener calls onTokenError.
        try {
            JSONObject json = new JSONObject(response);
            int resultCode = json.getInt("code");

            if (resultCode == 200) {
                callback.onTokenValid();
            } else {
                callback.onTokenInvalid();
            }
        } catch (JSONException j) {
            j.printStackTrace();
            callback.onTokenInvalid();
        }
    }
}
