/*
 * Holds one comment row's views, filled in by whatever builds the row, plus the adapter the row
 * belongs to.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;

/**
 * Caches one row's child views so they are looked up once per recycled row.
 */
class CommentViewHolder {
	TextView nameView;
	TextView messageView;
	TextView timeView;
	TextView likesView;
	ProfilePictureView avatarView;
	View indentView;
	/**
	 * The owning adapter, fixed for the life of the holder.
	 */
	final CommentAdapter adapter;

	CommentViewHolder(CommentAdapter adapter) {
		this.adapter = adapter;
	}
}
