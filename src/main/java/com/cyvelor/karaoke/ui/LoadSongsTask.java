package com.cyvelor.karaoke.ui;

import android.os.AsyncTask;

import com.cyvelor.karaoke.db.ArtistDao;
import com.cyvelor.karaoke.model.Category;

import java.util.List;

class LoadSongsTask extends AsyncTask<Void, Void, List<Category>> {
	final ArtistFragment owner;
	
	LoadSongsTask(ArtistFragment owner){
		super();
		this.owner = owner;
	}
	
	/**
	 * Loads one page of 30 for the owner's query and page on the background thread. A null or
	 * empty page sets hasMore to false to stop further loading.
	 */
	protected List<Category> loadSongs(Void... params) {		
		List<Category> songs = ArtistDao.findPage(owner.query, owner.page, 30);		
		if (songs == null || songs.size() == 0) {
			owner.hasMore = false;
		}
		return songs;
	}
	
	/**
	 * Runs on the UI thread and always clears loading and hides the overlay. Page 0 replaces the
	 * list, later pages append, and a null result leaves the list unchanged.
	 */
	protected void deliverSongs(List<Category> songs){
		super.onPostExecute(songs);
		owner.loading = false;
		if (owner.loadingOverlay != null) {
			owner.loadingOverlay.hide();
		}
		if (songs != null) {
			if(owner.page == 0) {
				owner.adapter.clear();
				owner.adapter.notifyDataSetChanged();
			}
			owner.adapter.addAll(songs);
		}
	}
	
	@Override
	protected List<Category> doInBackground(Void... params) {
		return loadSongs(params);
	}

	@Override
	protected void onPostExecute(List<Category> result) {
		deliverSongs(result);
		
	}

}
