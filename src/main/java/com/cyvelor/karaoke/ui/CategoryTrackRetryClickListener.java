/*
 * Overlay retry listener for the track grid: each click calls loadNextPage, which shows the
 * overlay again while the grid is empty.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;

/**
 * Retry asks for the same page again, because a failed load does not advance page.
 */
class CategoryTrackRetryClickListener implements View.OnClickListener {
	final CategoryTrackListFragment fragment;
	
	CategoryTrackRetryClickListener(CategoryTrackListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.loadNextPage();
	}
}
