/*
 * Track group with an id, name and icon, built from JSON or from given values and written back
 * with toJson. toJsonArray serializes a list in order, and each element has the same keys the JSON
 * constructor reads.
 */
package com.cyvelor.karaoke.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackGroup {
    public String id;
    public String name;
    public String icon;

    public TrackGroup() {
    }

    public TrackGroup(String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public TrackGroup(JSONObject object) throws JSONException {
        this.id = object.getString("id");
        this.name = object.getString("name");
        this.icon = object.getString("icon");
    }

    /**
     * Group with id "-1", a fixed name and an empty icon, made without any JSON.
     */
    public static TrackGroup createAll(){
        return new TrackGroup("-1","Tổng hợp", "");
    }

    /**
     * A null list throws NullPointerException in the loop.
     */
    public static JSONArray toJsonArray(List<TrackGroup> list) {
        JSONArray array = new JSONArray();
        for (TrackGroup group: list) {
            array.put(group.toJson());
        }
        return array;
    }

    /**
     * JSON errors are only printed, and the object is returned with whatever keys were already
     * put.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", this.id);
            object.put("name", this.name);
            object.put("icon", this.icon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
