/*
 * Stores a fetched artist list in the local database off the main thread, then restarts the
 * callback's fetcher on the main thread. The artist sync time is reset only when
 * ArtistDao.insertAll reports success.
 */
package com.cyvelor.karaoke.ui;

import android.os.AsyncTask;

import com.cyvelor.karaoke.db.ArtistDao;
import com.cyvelor.karaoke.util.SyncPrefs;

import java.util.List;

class ListSaveTask extends AsyncTask<Void, Void, Void>{
	final List list;
	final ArtistLoadCallback callback;
	ListSaveTask(ArtistLoadCallback owner, List list) {
		callback = owner;
		this.list = list;
	}
	
	protected Void saveInBackground(Void ... params) {
		if (ArtistDao.insertAll(list)) {
			SyncPrefs.resetArtistTime();
		}
		return null;
	}
	
	protected void onSaved(Void result) {
		super.onPostExecute(result);
		// This runs on the main thread. loading is cleared before restart whether or not the
		// save succeeded.
		callback.fetcher.loading = false;
		callback.fetcher.restart();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return saveInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onSaved(result);
	}
}
