/*
 * Holds a token string and its expiry date and converts them to and from JSON. Both directions use
 * the shared ApiConfig.dateFormat, so toJson output can be parsed back by the JSON constructor.
 */
package com.cyvelor.karaoke.model;

import com.cyvelor.karaoke.api.ApiConfig;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken {
    String token;
    Date validity;

    /**
     * Empty token whose validity is the moment it is built.
     */
    public AccessToken() {
        this.token = "";
        this.validity = new Date();
    }

    public AccessToken(JSONObject object) throws ParseException, JSONException {
        this.token = object.getString("token");
        this.validity = ApiConfig.dateFormat.parse(object.getString("validity"));
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("token", this.token);
            object.put("validity", ApiConfig.dateFormat.format(this.validity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getToken() {
        return this.token;
    }
}
