/*
 * Replacement for the ExoPlayer r1 API, written for this app's calls: where the tracks come from.
 */
package com.google.android.exoplayer;

/**
 * The tracks of one media item. prepare must be called before the track getters.
 */
public interface SampleSource {

    /**
     * Facts about one track.
     */
    final class TrackInfo {
        public final String mimeType;

        public TrackInfo(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    void prepare();

    int getTrackCount();

    TrackInfo getTrackInfo(int track);
}
