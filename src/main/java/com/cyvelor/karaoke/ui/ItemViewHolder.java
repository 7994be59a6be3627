/*
 * Holds the title, artist and three action button views of one recording row, plus the adapter
 * that owns the row.
 */
package com.cyvelor.karaoke.ui;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * View holder for recording item view
 */
class ItemViewHolder {
    public TextView titleView;
    public TextView artistView;

    ImageButton shareButton;
    ImageButton uploadButton;
    ImageButton deleteButton;

    final RecordListAdapter owner;

    ItemViewHolder(RecordListAdapter owner) {
        this.owner = owner;
    }
}
