/*
 * Caches one track row's child views so getTrackView looks them up once per inflated row. Its
 * track field records which track the row currently shows, and getVisibleViewHolder checks it.
 */
package com.cyvelor.karaoke.ui;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelor.karaoke.model.DownloadTrack;

public class TrackViewHolder {
    final OfflineTrackAdapter adapter;
    public DownloadTrack track;
    public TextView nameView;
    public TextView artistView;
    public TextView stateView;
    public ImageView thumbView;
    public ImageButton actionButton;

    public TrackViewHolder(OfflineTrackAdapter offlineTrackAdapter) {
        this.adapter = offlineTrackAdapter;
    }
}
