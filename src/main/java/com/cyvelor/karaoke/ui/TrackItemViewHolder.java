/*
 * Caches a row's child views so getView finds them once per inflated row, kept as that row view's
 * tag.
 */
package com.cyvelor.karaoke.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class TrackItemViewHolder {
	TextView title;
	TextView artist;
	ImageView toneIcon;
	Button playButton;
	NetworkImageView thumbnail;
	final TrackAdapter adapter;
	
	TrackItemViewHolder(TrackAdapter adapter) {
		this.adapter = adapter;
	}
}
