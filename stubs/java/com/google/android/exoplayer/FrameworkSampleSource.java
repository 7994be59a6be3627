/*
 * Replacement for the ExoPlayer r1 API, written for this app's calls: a source read by the
 * platform. Track facts come from android.media.MediaExtractor; the MediaPlayer plays the Uri.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

/**
 * The media at a Uri. When MediaExtractor cannot list its tracks, it counts as one track whose
 * MIME type is guessed from the file name.
 */
public final class FrameworkSampleSource implements SampleSource {

    final Context context;
    final Uri uri;
    final Map<String, String> headers;
    private TrackInfo[] tracks;

    /**
     * downstreamRendererCount is the number of renderers reading this source; they all share
     * one MediaPlayer here.
     */
    public FrameworkSampleSource(Context context, Uri uri, Map<String, String> headers,
            int downstreamRendererCount) {
        this.context = context;
        this.uri = uri;
        this.headers = headers;
    }

    /**
     * Reads the track list once; later calls keep it.
     */
    @Override
    public void prepare() {
        if (tracks != null) {
            return;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(context, uri, headers);
            tracks = new TrackInfo[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                tracks[i] = new TrackInfo(extractor.getTrackFormat(i)
                        .getString(MediaFormat.KEY_MIME));
            }
        } catch (IOException e) {
            tracks = new TrackInfo[0];
        } finally {
            extractor.release();
        }
        if (tracks.length == 0) {
            String mimeType = URLConnection.guessContentTypeFromName(uri.getPath());
            tracks = new TrackInfo[] {
                    new TrackInfo(mimeType != null ? mimeType : "application/octet-stream") };
        }
    }

    @Override
    public int getTrackCount() {
        return tracks.length;
    }

    @Override
    public TrackInfo getTrackInfo(int track) {
        return tracks[track];
    }
}
