/*
 * On click, reloads the current page for the adapter's selected track, if one is selected.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final TrackAdapter adapter;
	
	RetryClickListener(TrackAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View arg0) {
		if (adapter.selectedTrack != null) {
			adapter.loadPage(adapter.selectedTrack);
		}
	}

}
