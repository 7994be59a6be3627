/*
 * Holds the child views of one TrackQueueAdapter row, plus the adapter itself, so a recycled row
 * is rebound through these fields instead of looking its views up again.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Caches the child views of one queue row. It is stored as the row's tag and reused when
 * convertView is recycled.
 */
class QueueItemViewHolder
{
	final TrackQueueAdapter adapter;
	TextView nameView;
	NetworkImageView thumbView;
	TextView artistView;
	View wrapper;
	Button removeButton;
	ImageView toneView;


	QueueItemViewHolder(TrackQueueAdapter adapter)
	{
		this.adapter = adapter;
	}
}
