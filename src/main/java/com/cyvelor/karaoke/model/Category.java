/*
 * Category read from a JSON object in which every key is required, so a missing id, name, no_sign
 * or image throws JSONException.
 */
package com.cyvelor.karaoke.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Category {
    public int id;
    public String name;
    public String noSign;
    public String image;

    public Category() {
    }

    public Category(JSONObject object) throws JSONException {
        this.id = object.getInt("id");
        this.name = object.getString("name");
        this.noSign = object.getString("no_sign");
        this.image = object.getString("image");
    }

    @Override
    public String toString() {
        return this.name;
    }
}
