/*
 * Track subclass that adds a download state and a local file path and is built by copying a
 * Track's fields. getStateLabel turns a state into a localized label through the caller's Context
 * resources.
 */
package com.cyvelor.karaoke.model;

import android.content.Context;

import com.cyvelor.karaoke.R;

public class DownloadTrack extends Track {
    public DownloadState downloadState;
    public String path;

    public DownloadTrack(){

    }

    /**
     * Field-by-field copy: artists is the same list object as the source's, and ogId is not
     * copied, so it stays null. Every copy starts in DOWNLOAD_READY with an empty path.
     */
    public DownloadTrack(Track track) {
        this.id = track.id;
        this.name = track.name;
        this.otherName = track.otherName;
        this.url = track.url;
        this.imageUrl = track.imageUrl;
        this.poster = track.poster;
        this.description = track.description;
        this.rating = track.rating;
        this.totalRating = track.totalRating;
        this.likes = track.likes;
        this.artists = track.artists;
        this.tone = track.tone;
        this.downloadState = DownloadState.DOWNLOAD_READY;
        this.path = "";
    }

    /**
     * Static, so it works for any state without a track. DOWNLOADING passes an empty string as the
     * progress resource's format argument, which gives the label with no progress value in it. A
     * null state throws NullPointerException at the switch.
     */
    public static String getStateLabel(Context context, DownloadState downloadState) {
        String label = "";
        switch (downloadState) {
            case DOWNLOAD_READY:
                label = context.getString(R.string.download_state_ready);
                break;
            case DOWNLOAD_WAITING:
                label = context.getString(R.string.download_state_waiting);
                break;
            case DOWNLOADING:
                label = context.getString(R.string.download_state_progress, "");
                break;
            case DOWNLOAD_ERROR:
                label = context.getString(R.string.download_state_error);
                break;
            case VIDEO_NOT_FOUND:
                label = context.getString(R.string.download_state_not_found);
                break;
            case OK:
                label = context.getString(R.string.download_state_ok);
                break;
        }
        return label;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
