/*
 * Connects the song-detail request made by a download task back to that task.
 */
package com.cyvelor.karaoke.util;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.api.SongDetailCallback;
import com.cyvelor.karaoke.model.PlayUrl;

class DownloadTaskListener implements SongDetailCallback{

	final VideoDownloadTask task;
	
	DownloadTaskListener(VideoDownloadTask task){
		this.task = task;
	}
	
	@Override
	public void onResultCode(int resultCode) {
		
		// Any result code reported here ends the task as failed.
		task.onDownloadFailed();
	}

	@Override
	public void onSongDetail(PlayUrl playUrl) {
		
		// downloadFile does nothing while playUrl is null, so the URL is stored before execute
		// starts the background download.
		task.playUrl = playUrl;
		task.execute();
	}

	@Override
	public void onFailure(String errorMessage) {
		
		AppController.logMessage( "Error request download video for track "+ task.trackId);
		task.onDownloadFailed();
	}

	@Override
	public void onProgress(int percent) {
		task.onDownloadFailed();
	}
	
}
