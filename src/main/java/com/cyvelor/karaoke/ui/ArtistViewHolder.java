package com.cyvelor.karaoke.ui;

import android.view.View;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;

/**
 * Caches one row's child views so they are looked up once per recycled row.
 */
class ArtistViewHolder {
	TextView nameView;
	TextView countView;
	TextView subtitleView;
	TextView detailView;
	ProfilePictureView avatarView;
	View container;
	/**
	 * The owning adapter, fixed for the life of the holder.
	 */
	final CommentAdapter adapter;

	ArtistViewHolder(CommentAdapter adapter) {
		this.adapter = adapter;
	}
}
