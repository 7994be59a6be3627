/*
 * Receives a page of tracks together with the overall track count.
 */
package com.cyvelor.karaoke.api;

import com.cyvelor.karaoke.model.Track;

import java.util.List;

public interface SongPageResultCallback {
    void onSongPageLoaded(List<Track> songs, int totalCount);
}
