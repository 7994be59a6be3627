/*
 * Orders tracks by their toString() text, ignoring case; regroupTracks uses it to sort each state
 * group.
 */
package com.cyvelor.karaoke.ui;

import com.cyvelor.karaoke.model.DownloadTrack;

import java.util.Comparator;

class TrackNameComparator implements Comparator<DownloadTrack> {
    final OfflineTrackAdapter adapter;

    TrackNameComparator(OfflineTrackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(DownloadTrack first, DownloadTrack second) {
        return first.toString()
                .compareToIgnoreCase(second.toString());
    }
}
