/*
 * Receives a song's PlayUrl, a raw result code, a progress percentage, or a failure message.
 */
package com.cyvelor.karaoke.api;

import com.cyvelor.karaoke.model.PlayUrl;

public interface SongDetailCallback {
    void onSongDetail(PlayUrl item);

    void onResultCode(int resultCode);

    void onFailure(String message);

    void onProgress(int percentage);
}
