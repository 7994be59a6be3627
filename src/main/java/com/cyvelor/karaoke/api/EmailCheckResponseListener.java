/*
 * Interprets the email-validation reply. With code 200, the boolean "data" is forwarded through
 * onEmailChecked. Any other code, or a reply that fails to parse, ends in onEmailCheckFailed.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class EmailCheckResponseListener implements Response.Listener<String> {
    final SessionManager session;
    final EmailCheckCallback callback;

    EmailCheckResponseListener(SessionManager s, EmailCheckCallback c) {
        session = s;
        callback = c;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int resultCode = json.getInt("code");
            // "data" is read before the code is checked. A non-200 reply without a boolean "data"
            // therefore reaches the catch block, which also calls onEmailCheckFailed.
            boolean data = json.getBoolean("data");

            if (resultCode == 200) {
                if (data) {
                    callback.onEmailChecked(true);
                } else {
                    callback.onEmailChecked(false);
                }
            } else {
                callback.onEmailCheckFailed();
            }
        } catch (JSONException j) {
            j.printStackTrace();
            callback.onEmailCheckFailed();
        }
    }
}
