/*
 * Recording entry with file details and an optional VideoInfo; hasVideo is true only when video is
 * set. The selected flag is private and changed through setSelected, and toString shows the title.
 */
package com.cyvelor.karaoke.model;

import java.util.Date;

public class Recording {
    public int id;
    public String title;
    public String name;
    public String fileName;
    public String displayTime;
    public String extension;
    public String location;
    public Date createdDate;
    public VideoInfo video;
    private boolean selected;

    public void setSelected (boolean selected) {
        this.selected = selected;
    }

    public boolean hasVideo() {
        return video != null;
    }

    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public String toString() {
        return this.title;
    }
}
