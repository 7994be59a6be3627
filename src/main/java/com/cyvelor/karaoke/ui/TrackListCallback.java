package com.cyvelor.karaoke.ui;

import com.cyvelor.karaoke.api.SongPageCallback;
import com.cyvelor.karaoke.model.Track;

import java.util.List;

/**
 * Applies a finished page request to CategoryTrackListFragment, unless a later request has been made
 * since.
 */
class TrackListCallback implements SongPageCallback {
	final CategoryTrackListFragment fragment;
	
	TrackListCallback(CategoryTrackListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSongsError(String errorMessage) {
		if (fragment.request != this) {
			return;
		}
		fragment.loading = false;
		// If the list is empty, show the message to let the users retry.
		if (fragment.adapter.getCount() == 0 && fragment.loader != null) {
			fragment.loader.showMessage(errorMessage);
		}
	}
	@Override
	public void onSongsLoaded(List<Track> songs, int total) {
		if (fragment.request != this) {
			return;
		}
		fragment.loading = false;
		for (Track track : songs) {
			fragment.adapter.add(track);
		}
		// Each response replaces total. onScroll stops paging once the adapter holds that many
		// items.
		fragment.total = total;
		fragment.adapter.notifyDataSetChanged();
		// Advanced only here, on success. A failed page is requested again on retry.
		fragment.page++;
		if (fragment.loader != null) {
			fragment.loader.hide();
		}
	}
}
