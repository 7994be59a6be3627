/*
 * Replacement for the ExoPlayer r1 API, written for this app's calls: the renderer base class.
 * Rendering itself is done by android.media.MediaPlayer (see MediaPlayerExoPlayer).
 */
package com.google.android.exoplayer;

/**
 * One track of the media, chosen in doPrepare.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    /** doPrepare result: no track for this renderer, so the player leaves it out. */
    protected static final int STATE_IGNORE = -1;
    /** State before prepare. */
    protected static final int STATE_UNPREPARED = 0;
    /** doPrepare result: a track was chosen. */
    protected static final int STATE_PREPARED = 1;

    /** The last doPrepare result, set by the player. */
    int state = STATE_UNPREPARED;

    /**
     * Chooses the track; returns STATE_PREPARED or STATE_IGNORE.
     */
    protected abstract int doPrepare() throws ExoPlaybackException;

    /**
     * Whether this renderer's track would drive the playback clock. The MediaPlayer keeps its
     * own clock, so the player does not ask.
     */
    protected boolean isTimeSource() {
        return false;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
