/*
 * Receives loaded playlists as VideoInfo items, or an error message on failure.
 */
package com.cyvelor.karaoke.api;

import com.cyvelor.karaoke.model.VideoInfo;

import java.util.List;

public interface PlaylistCallback {
    void onPlaylistsLoaded(List<VideoInfo> playlists);

    void onPlaylistsError(String message);
}
