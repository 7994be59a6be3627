/*
 * Interprets the username-validation reply. With code 200, the boolean "data" is forwarded through
 * onUsernameChecked. Any other code, or a reply that fails to parse, ends in
 * onUsernameCheckFailed.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UsernameCheckResponseListener implements Response.Listener<String> {
    final SessionManager session;
    final UsernameCheckCallback callback;

    UsernameCheckResponseListener(SessionManager s, UsernameCheckCallback c) {
        session = s;
        callback = c;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int resultCode = json.getInt("code");
            // "data" is read before the code is checked. A non-200 reply without a boolean "data"
            // therefore reaches the catch block, which also calls onUsernameCheckFailed.
            boolean data = json.getBoolean("data");

            if (resultCode == 200) {
                if (data) {
                    callback.onUsernameChecked(true);
                } else {
                    callback.onUsernameChecked(false);
                }
            } else {
                callback.onUsernameCheckFailed();
            }
        } catch (JSONException j) {
            j.printStackTrace();
            callback.onUsernameCheckFailed();
        }
    }
}
