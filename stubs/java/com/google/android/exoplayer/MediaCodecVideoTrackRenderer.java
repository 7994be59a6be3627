/*
 * Replacement for the ExoPlayer r1 API, written for this app's calls: the video renderer. Its
 * surface becomes the surface of the android.media.MediaPlayer that plays the source.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.view.Surface;

/**
 * Video events reach the EventListener on the given handler.
 */
public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    /**
     * Told about video events, on the handler given with it.
     */
    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onDroppedFrames(int count, long elapsed);

        void onVideoSizeChanged(int width, int height);

        void onDrawnToSurface(Surface surface);
    }

    /** Message whose payload is the Surface to draw on, or null for none. */
    public static final int MSG_SET_SURFACE = 1;

    final EventListener eventListener;
    Surface surface;

    /**
     * The scaling mode, joining time and dropped-frame count are left to the MediaPlayer.
     */
    public MediaCodecVideoTrackRenderer(SampleSource source, int videoScalingMode,
            long allowedJoiningTimeMs, Handler eventHandler, EventListener eventListener,
            int maxDroppedFrameCountToNotify) {
        super(source, eventHandler);
        this.eventListener = eventListener;
    }

    @Override
    protected boolean handlesMimeType(String mimeType) {
        return mimeType.startsWith("video/");
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_SURFACE) {
            surface = (Surface) message;
        }
    }
}
