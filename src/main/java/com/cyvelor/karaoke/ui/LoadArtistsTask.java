/*
 * Fetches one page of artists for ArtistFragment off the main thread and merges it into its
 * adapter. The background step reads owner.query and owner.page, and deliverArtists checks
 * owner.page again, so both must stay unchanged until the task finishes.
 */
package com.cyvelor.karaoke.ui;

import android.os.AsyncTask;

import com.cyvelor.karaoke.db.ArtistDao;
import com.cyvelor.karaoke.model.Category;

import java.util.List;

class LoadArtistsTask extends AsyncTask<Void, Void, List<Category>> {
	final ArtistFragment owner;
	
	LoadArtistsTask(ArtistFragment owner){
		super();
		this.owner = owner;
	}
	
	/**
	 * Loads one page of 30 for the owner's query and page on the background thread. A null or
	 * empty page sets hasMore to false to stop further loading.
	 */
	protected List<Category> loadArtists(Void... params) {		
		List<Category> artists = ArtistDao.findPage(owner.query, owner.page, 30);		
		if (artists == null || artists.size() == 0) {
			// Only an empty page stops loading. If a query matches 38 artists, the second page of
			// 8 leaves hasMore true, and only the next, empty page sets it false.
			owner.hasMore = false;
		}
		return artists;
	}
	
	/**
	 * Runs on the UI thread and always clears loading and hides the overlay. Page 0 replaces the
	 * list, later pages append, and a null result leaves the list unchanged.
	 */
	protected void deliverArtists(List<Category> artists){
		super.onPostExecute(artists);
		owner.loading = false;
		if (owner.loadingOverlay != null) {
			owner.loadingOverlay.hide();
		}
		if (artists != null) {
			if(owner.page == 0) {
				owner.adapter.clear();
				owner.adapter.notifyDataSetChanged();
			}
			owner.adapter.addAll(artists);
		}
	}
	
	@Override
	protected List<Category> doInBackground(Void... params) {
		return loadArtists(params);
	}

	@Override
	protected void onPostExecute(List<Category> result) {
		deliverArtists(result);
		
	}

}
