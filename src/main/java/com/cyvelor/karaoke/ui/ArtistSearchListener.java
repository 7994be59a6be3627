/*
 * Callbacks through which the artist search reports a chosen artist or a submitted query.
 */
package com.cyvelor.karaoke.ui;

import com.cyvelor.karaoke.model.Category;

interface ArtistSearchListener {
	void onArtistSelected(Category item);
	void onArtistQuery(String query);
}
