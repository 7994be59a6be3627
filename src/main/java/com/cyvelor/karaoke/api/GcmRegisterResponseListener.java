/*
 * Reads the registration reply and calls SyncPrefs.setRegisterIdPosted(false) only when its code
 * is 200; other codes, 605 included, are ignored and not retried.
 */
package com.cyvelor.karaoke.api;

import com.android.volley.Response;
import com.cyvelor.karaoke.util.SyncPrefs;

import org.json.JSONObject;

final class GcmRegisterResponseListener implements Response.Listener<String> {

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int statusCode = json.getInt("code");
            if (statusCode == 200) {
                SyncPrefs.setRegisterIdPosted(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
