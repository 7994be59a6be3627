/*
 * Replacement for the ExoPlayer r1 API, written for this app's calls: the error handed to
 * ExoPlayer.Listener.onPlayerError.
 */
package com.google.android.exoplayer;

/**
 * A playback failure. A failure to load the media has an IOException as its cause.
 */
public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
