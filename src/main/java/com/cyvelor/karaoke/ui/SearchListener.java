/*
 * Callbacks for a submitted track query and for a track chosen from suggestions.
 */
package com.cyvelor.karaoke.ui;

import com.cyvelor.karaoke.model.Track;

public interface SearchListener {
	public void onTrackQuery(String query);

	public void onTrackSelected(Track track);
}
