/*
 * Runs debounced track searches: a message with what 1 and the query text as obj calls
 * TrackSearchController.searchTracks. Any other code is ignored.
 */
package com.cyvelor.karaoke.ui;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
	final TrackSearchController owner;
	
	SearchHandler(TrackSearchController owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			owner.searchTracks((String)msg.obj);
			break;
		}
	}
}
