/*
 * Receives a loaded PlayUrl for a song, or a failure message.
 */
package com.cyvelor.karaoke.api;

import com.cyvelor.karaoke.model.PlayUrl;

public interface SongDetailLoadCallback {
    void onSongDetailLoaded(PlayUrl item);

    void onFailure(String message);
}
