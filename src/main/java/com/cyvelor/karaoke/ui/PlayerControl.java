/*
 * Gives control views one surface for playback: they read duration, position, buffering and play
 * state, and call play, pause and seek without knowing which player is behind it.
 */
package com.cyvelor.karaoke.ui;

/**
 * What the control views drive: play starts or resumes playback, times are in milliseconds and
 * the buffered amount is a percentage of the duration.
 */
public interface PlayerControl {

    void play();

    void pause();

    int getDuration();

    int getPosition();

    void seek(int positionMs);

    boolean isPlaying();

    int getBufferedPercent();

    boolean canPause();

    boolean canPlay();

    boolean isBuffering();
}
