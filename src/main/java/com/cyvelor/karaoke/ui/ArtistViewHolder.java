/*
 * Holds a grid row's image and name views together with the adapter that owns it.
 */
package com.cyvelor.karaoke.ui;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class ArtistViewHolder {
	public NetworkImageView imageView;
	public TextView nameView;
	final ArtistListAdapter owner;
	ArtistViewHolder(ArtistListAdapter owner) {
		this.owner = owner;
	}
}
