/*
 * Video metadata read from JSON in which every key is required, so a missing or mistyped key
 * throws JSONException. The time stays as the raw string.
 */
package com.cyvelor.karaoke.model;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo {

    public int id;
    public String name;
    public String playUrl;
    public String directUrl;
    public String time;
    public int size;
    public int views;
    public int likes;
    public String md5Hash;

    /**
     * Static, so every caller shares one instance; SimpleDateFormat keeps internal state, so
     * concurrent use needs outside locking.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss Z");

    /**
     * Leaves every field at its default so it can be filled in directly.
     */
    public VideoInfo() {

    }

    public VideoInfo(JSONObject object) throws JSONException {
        this.id = object.getInt("id");
        this.name = object.getString("name");
        this.playUrl = object.getString("play_url");
        this.directUrl = object.getString("direct_url");
        this.time = object.getString("time");
        this.size = object.getInt("size");
        this.views = object.getInt("views");
        this.likes = object.getInt("likes");
        this.md5Hash = object.getString("md5hash");
    }
}
