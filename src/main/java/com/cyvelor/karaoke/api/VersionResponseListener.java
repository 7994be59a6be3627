/*
 * Parses the version reply and reports to a ResultCallback. Code 200 passes the numeric code, the
 * version name and the apiVersion from data to onResult; 605 starts token renewal and parks a
 * VersionRetryTask; any other code, or malformed JSON, goes to onFailure.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionResponseListener implements Response.Listener<String> {
    final ResultCallback callback;

    VersionResponseListener(ResultCallback callback) {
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
                // This is the data object's own code field, the numeric version, not the outer
                // status code read above.
                int version = jsonData.getInt("code");
                String versionName = jsonData.getString("version");
                String apiVersion = jsonData.getString("apiVersion");
                callback.onResult(version, versionName, apiVersion);
            } else if (ApiRequest.handleTokenExpired(statusCode)) {
                ApiRequest.pendingRetries.add(new VersionRetryTask(this));
            } else {
                callback.onFailure(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(AppController.getInstance().getString(R.string.volley_error_data_parsing_error));
        }
    }
}
