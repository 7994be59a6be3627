/*
 * Handles the registration reply. Code 200 stores the returned user through the session and
 * reports success; any other code reports the server's message.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseListener implements Response.Listener<String> {
    final SessionManager session;
    final RegisterCallback callback;

    RegisterResponseListener(SessionManager s, RegisterCallback cb) {
        session = s;
        callback = cb;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int resultCode = json.getInt("code");
            // "message" is required for every reply, including success; if it is absent, control
            // goes to the parsing-error branch.
            String resultMessage = json.getString("message");

            AppController.logMessage("Refresh access token, result code: " + resultCode);
            if (resultCode == 200) {
                // As with login, setUserFromJson swallows user parse errors, so onRegisterSuccess
                // runs even if the user was not saved.
                session.setUserFromJson(json.getJSONObject("data"));
                callback.onRegisterSuccess();
            } else {
                callback.onRegisterFailure(resultMessage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSONException is caught here; the fixed parsing-error string comes from app
            // resources.
            callback.onRegisterFailure(AppController.getInstance().getString(R.string.volley_error_data_parsing_error));
        }
    }
}
