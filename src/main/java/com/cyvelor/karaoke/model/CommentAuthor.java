/*
 * Author profile id and name, both required keys, so a missing one throws JSONException.
 */
package com.cyvelor.karaoke.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAuthor {
    public String profileId;
    public String name;

    public CommentAuthor(JSONObject author) throws JSONException {
        this.profileId = author.getString("id");
        this.name = author.getString("name");
    }
}
