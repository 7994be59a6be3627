package com.cyvelor.karaoke.model;

import com.cyvelor.karaoke.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayUrl {
    public String playUrl;
    public String sessionId;
    public int trackId;

    public PlayUrl() {

    }

    public PlayUrl(String playUrl, String sessionId){
        this.sessionId = sessionId;
        this.playUrl = playUrl;
        int index = playUrl.indexOf('?');
        if(index >= 0){
            this.playUrl = playUrl.substring(0, index);
        }
        this.playUrl += "?sessionkey=" + sessionId;
    }

    /**
     * On a JSON error the error is only logged, and the fields keep whatever was assigned before
     * it, which may be null.
     */
    public PlayUrl(JSONObject object) {
        try {
            this.playUrl = object.getString("play_url");
            this.sessionId = object.getString("sessionid");
            int index = this.playUrl.indexOf('?');
            if(index >= 0){
                this.playUrl = this.playUrl.substring(0, index);
            }
            this.playUrl += "?sessionkey=" + this.sessionId;
        } catch (JSONException e) {
            e.printStackTrace();
            AppController.logMessage("Error on resolving data for TrackUrl");
        }
    }

    /**
     * Takes the text after the last slash up to the first '?'. For the example above it returns
     * "b.mp4", and with no slash it starts at index 0.
     */
    public String getFileName() {
        int startIndex = this.playUrl.lastIndexOf('/') + 1;
        int endIndex = this.playUrl.indexOf('?');
        if(endIndex < 0){
            endIndex = this.playUrl.length();
        }
        return this.playUrl.substring(startIndex, endIndex);
    }
}
