/*
 * Replacement for the ExoPlayer r1 API, written for this app's calls: the audio renderer. With
 * several audio renderers on one android.media.MediaPlayer, the loudest one picks the audio
 * track that is heard and its volume is the MediaPlayer's (see MediaPlayerExoPlayer).
 */
package com.google.android.exoplayer;

/**
 * Plays the first audio track of the source, at full volume until told otherwise.
 */
public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    /** Message whose payload is the volume as a Float, 0 to 1. */
    public static final int MSG_SET_VOLUME = 1;

    float volume = 1.0f;

    public MediaCodecAudioTrackRenderer(SampleSource source) {
        super(source, null);
    }

    @Override
    protected boolean handlesMimeType(String mimeType) {
        return mimeType.startsWith("audio/");
    }

    @Override
    protected boolean isTimeSource() {
        return true;
    }

    /**
     * Takes effect when the player next applies its renderers' volumes: after prepare, and after
     * each message.
     */
    protected void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_VOLUME) {
            setVolume((Float) message);
        }
    }
}
