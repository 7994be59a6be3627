/*
 * Click listener that passes every click on to its ArtistFragment's refresh.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;

/**
 * Retry from the artist overlay: refreshes the artist list, from the API when the cache has
 * expired.
 */
class ArtistRetryClickListener implements View.OnClickListener {
	final ArtistFragment fragment;

	ArtistRetryClickListener(ArtistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.refresh();
	}
}
