/*
 * Receives a loaded PlayUrl with seek and quality values, or a load or stream failure message.
 */
package com.cyvelor.karaoke.api;

import com.cyvelor.karaoke.model.PlayUrl;

public interface SongStreamCallback {
    void onLoadFailed(String message);

    void onStreamFailed(String message);

    void onSongLoaded(PlayUrl item, int seek, int quality);
}
