/*
 * Handles the login reply. Code 200 stores the user from "data" and reports success; any other
 * code reports the server message.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;

import org.json.JSONObject;

class LoginResponseListener implements Response.Listener<String> {
    final SessionManager session;

    LoginResponseListener(SessionManager s) {
        session = s;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int resultCode = json.getInt("code");
            if (resultCode == 200) {
                // setUserFromJson catches its own parse errors, so onLoginSuccess still follows
                // when the user could not be built.
                session.setUserFromJson(json.getJSONObject("data"));
                session.callback.onLoginSuccess();
            } else {
                session.callback.onLoginFailure(json.getString("message"));
            }
        } catch (Exception e) {
            session.callback.onLoginFailure("Có lỗi xảy ra, vui lòng thử lại");
        }
    }
}
