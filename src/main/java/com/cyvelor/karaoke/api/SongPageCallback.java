/*
 * Receives one page of tracks with the server's total count, or an error.
 */
package com.cyvelor.karaoke.api;

import com.cyvelor.karaoke.model.Track;

import java.util.List;

public interface SongPageCallback {
    void onSongsLoaded(List<Track> songs, int totalCount);

    void onSongsError(String message);
}
