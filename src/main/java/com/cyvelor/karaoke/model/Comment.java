/*
 * Builds a comment from JSON and rewrites its ISO creation time into a display pattern. The author
 * is optional and stays null when there is no "from" object.
 */
package com.cyvelor.karaoke.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
    public String id;
    public String message;
    public CommentAuthor author;
    public boolean removable;
    public boolean hidden;
    public String createdTime;
    public int likeCount;
    public boolean userLikes;

    /**
     * Each comment has its own formatter instances, so parsing never touches state shared with
     * other comments.
     */
    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    SimpleDateFormat displayFormat = new SimpleDateFormat("dd 'Tháng' MM yyyy 'lúc' HH:mm");

    public Comment(JSONObject object) throws JSONException {
        this.id = object.getString("id");
        this.message = object.getString("message");
        this.removable = object.getBoolean("can_remove");
        this.createdTime = object.getString("created_time");
        this.likeCount = object.getInt("like_count");
        this.userLikes = object.getBoolean("user_likes");
        // Not read from JSON, so every new comment starts visible.
        this.hidden = false;

        JSONObject fromObject = object.optJSONObject("from");
        if(fromObject != null)
            this.author = new CommentAuthor(fromObject);
        // If parsing fails, createdTime keeps the raw string from the JSON.
        try {
            this.createdTime = displayFormat.format(isoFormat.parse(this.createdTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
