/*
 * Looks up at most ten artists matching the query off the main thread. Back on the main thread it
 * builds a suggestion cursor and hands the list and cursor to the owning ArtistSearchController.
 */
package com.cyvelor.karaoke.ui;

import android.database.MatrixCursor;
import android.os.AsyncTask;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.db.ArtistDao;
import com.cyvelor.karaoke.model.Category;

import java.util.List;

class ArtistSearchTask extends AsyncTask<Void, Void, List<Category>>{
	final String query;
	final ArtistSearchController owner;
	ArtistSearchTask(ArtistSearchController owner, String query) {
		this.owner = owner;
		this.query = query;
	}
	
	protected List<Category> loadArtists(Void... params) {
		return ArtistDao.findByName(query, 10);
	}
	protected void showArtists(List<Category> list) {
		super.onPostExecute(list);
		MatrixCursor cursor = new MatrixCursor(ArtistSearchController.COLUMNS);
		for (Category a : list) {
			// Each _id is the row count before insertion, so ids run 0, 1, 2 and match list
			// positions.
			cursor.addRow(new Object[] {
					cursor.getCount(),
					a.name });
		}
		// An empty result gets one message row so the dropdown shows the no-result text. The list
		// stays empty, so that row maps to no artist.
		if (list.size() == 0) {
			cursor.addRow(new Object[] {
					cursor.getCount(),
					owner.context.getString(R.string.search_no_result) });
		}
		owner.artists.clear();
		owner.artists = list;
		owner.adapter.changeCursor(cursor);
		owner.adapter.notifyDataSetChanged();
	}
	
	@Override
	protected List<Category> doInBackground(Void... params) {
		return loadArtists(params);
	}
	
	@Override
	protected void onPostExecute(List<Category> result) {
		showArtists(result);
	}
}
