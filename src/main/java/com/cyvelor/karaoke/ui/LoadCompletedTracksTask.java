/*
 * Runs DownloadDao.getCompleted on a worker thread and puts the result into a TrackAdapter. It
 * then hides the adapter's status view and releases its loading flag. Each run replaces the whole
 * list rather than appending to it.
 */
package com.cyvelor.karaoke.ui;

import android.os.AsyncTask;

import java.util.List;

import com.cyvelor.karaoke.db.DownloadDao;
import com.cyvelor.karaoke.model.DownloadTrack;

/**
 * Replaces the list with completed downloads, which are read off the main thread.
 */
class LoadCompletedTracksTask extends AsyncTask<Void, Void, List<DownloadTrack>> {
	final TrackAdapter adapter;

	LoadCompletedTracksTask(TrackAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	protected List<DownloadTrack> doInBackground(Void... params) {
		return DownloadDao.getCompleted();
	}

	@Override
	protected void onPostExecute(List<DownloadTrack> result) {
		super.onPostExecute(result);
		// onPostExecute runs on the main thread, so changing the adapter here is allowed.
		adapter.clear();
		
		for (DownloadTrack track: result)
			adapter.add(track);
		
		adapter.notifyDataSetChanged();
		
		// statusListener is optional; an adapter without one just skips the hiding.
		if (adapter.statusListener != null)
			adapter.statusListener.hide();
		
		// Cleared last, so reload and loadMore stay blocked until the list is filled.
		adapter.loading = false;
	}


}
