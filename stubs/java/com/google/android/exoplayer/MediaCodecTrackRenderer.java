/*
 * Replacement for the ExoPlayer r1 API, written for this app's calls: a renderer that takes the
 * first track of its kind from a SampleSource. Decoding is left to android.media.MediaPlayer.
 */
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

/**
 * trackIndex is the source track this renderer plays; subclasses may move it in doPrepare.
 */
public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    /**
     * Told about decoder failures, on the handler given with it.
     */
    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);
    }

    /**
     * A decoder could not be set up. Not raised here: decoders belong to the MediaPlayer, whose
     * failures reach ExoPlayer.Listener.onPlayerError.
     */
    public static class DecoderInitializationException extends Exception {
    }

    final SampleSource source;
    final Handler eventHandler;
    protected int trackIndex = -1;

    MediaCodecTrackRenderer(SampleSource source, Handler eventHandler) {
        this.source = source;
        this.eventHandler = eventHandler;
    }

    /**
     * Takes the first track whose MIME type handlesMimeType accepts.
     */
    @Override
    protected int doPrepare() throws ExoPlaybackException {
        source.prepare();
        for (int i = 0; i < source.getTrackCount(); i++) {
            if (handlesMimeType(source.getTrackInfo(i).mimeType)) {
                trackIndex = i;
                return STATE_PREPARED;
            }
        }
        return STATE_IGNORE;
    }

    protected abstract boolean handlesMimeType(String mimeType);
}
