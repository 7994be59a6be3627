/*
 * Parses the account reply and reports to a SimpleCallback. Code 605 starts token renewal and
 * parks a MyAccountRetryTask that repeats getMyAccount. Any other non-200 code sends the server
 * message to onFailure, and malformed JSON sends the parsing-error text.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On code 200 it reads data.money and passes it to updateUserInfo before onSuccess is called.
 */
final class MyAccountResponseListener implements Response.Listener<String> {
    final SimpleCallback callback;

    MyAccountResponseListener(SimpleCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonData = new JSONObject(response);
            int statusCode = jsonData.getInt("code");
            // Read before the code is checked, so a reply without message fails parsing even on
            // code 200.
            String message = jsonData.getString("message");
            if (statusCode == 200) {
                jsonData = jsonData.getJSONObject("data");
                int coinBalance = jsonData.getInt("money");
                // Runs before onSuccess, so the update has finished by the time the callback
                // fires.
                AppController.updateUserInfo(coinBalance);
                callback.onSuccess();
            } else if (ApiRequest.handleTokenExpired(statusCode)) {
                ApiRequest.pendingRetries.add(new MyAccountRetryTask(this));
            } else {
                callback.onFailure(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(AppController.getInstance().getString(R.string.volley_error_data_parsing_error));
        }
    }
}
