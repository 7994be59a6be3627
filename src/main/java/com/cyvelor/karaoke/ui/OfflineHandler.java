package com.cyvelor.karaoke.ui;

import android.os.Handler;
import android.os.Message;

import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;

/**
 * Turns DownloadService message codes into fragment updates. It runs on the Looper of the thread
 * that constructed the fragment.
 */
class OfflineHandler extends Handler
{
	final OfflineFragment fragment;
	OfflineHandler(OfflineFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Object[] params;
		int id;
		// msg.obj is a bare Integer id for codes 0, 2, 3 and 5, and an Object[] {id, text} for 1
		// and 4. A mismatch throws ClassCastException.
		switch (msg.what)
		{
		case 0: // download started
			fragment.updateStatus((Integer) msg.obj, DownloadState.DOWNLOADING);
			break;
		case 4: // download complete: { id, path }
			params = (Object[]) msg.obj;
			id = (Integer) params[0];
			String path = (String) params[1];

			// The new file path is stored before the status becomes OK.
			DownloadTrack track = fragment.adapter.findTrackById(id);
			if (track != null)
			{
				track.path = path;
			}
			fragment.updateStatus(id, DownloadState.OK);
			break;
		case 2: // download error
			fragment.updateStatus((Integer) msg.obj, DownloadState.DOWNLOAD_ERROR);
			break;
		case 1: // download progress: { id, progress text }
			params = (Object[]) msg.obj;
			id = (Integer) params[0];
			String progress = (String) params[1];
			fragment.updateProgress(id, progress);
			break;
		case 3: // download waiting
			fragment.updateStatus((Integer) msg.obj, DownloadState.DOWNLOAD_WAITING);
			break;
		case 5: // download ready
			fragment.updateStatus((Integer) msg.obj, DownloadState.DOWNLOAD_READY);
			break;
		}
	}
}
