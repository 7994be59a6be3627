/*
 * Receives suggestion page results for a TrackAdapter and clears its loading flag on success or
 * error.
 */
package com.cyvelor.karaoke.ui;

import java.util.List;

import com.cyvelor.karaoke.api.SongPageCallback;
import com.cyvelor.karaoke.model.Track;

class TrackPageCallback implements SongPageCallback {
	final TrackAdapter adapter;
	
	TrackPageCallback(TrackAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSongsError(String cause) {
		adapter.loading = false;

		// The error text appears only when the list is empty, so a failed later page keeps rows
		// shown.
		if (adapter.statusListener != null && adapter.getCount() == 0)
			adapter.statusListener.showMessage(cause);

	}

	@Override
	public void onSongsLoaded(List<Track> tracks, int total) {

		adapter.loading = false;
		if (adapter.statusListener != null)
			adapter.statusListener.hide();
		
		for (Track track: tracks)
			adapter.add(track);
		
		adapter.totalCount = total;
		// Counting only successful pages makes the next loadPage ask for the following page.
		adapter.pageIndex++;
		adapter.notifyDataSetChanged();

	}

}
