/*
 * Receives the outcome of a recording upload: the server's video info, or an error message.
 */
package com.cyvelor.karaoke.ui;

import com.cyvelor.karaoke.model.VideoInfo;

public interface UploadListener {
	public void onUploadSuccess(VideoInfo videoInfo);

	public void onUploadError(String error);
}
