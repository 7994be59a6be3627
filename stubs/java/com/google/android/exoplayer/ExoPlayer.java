/*
 * Replacement for the ExoPlayer r1 API, written for this app's calls (util/ExoVideoPlayer,
 * util/TrackSelectingAudioRenderer): hands playback to android.media.MediaPlayer.
 */
package com.google.android.exoplayer;

/**
 * Plays the tracks of the renderers passed to prepare. Listener callbacks arrive on the thread
 * that created the player.
 */
public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    /**
     * Makes players.
     */
    final class Factory {

        private Factory() {
        }

        /**
         * The renderer count and the buffer thresholds are taken as given: the MediaPlayer
         * underneath buffers by itself.
         */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs,
                int minRebufferMs) {
            return new MediaPlayerExoPlayer();
        }
    }

    /**
     * Told about state changes and errors.
     */
    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    /**
     * Something that takes messages through sendMessage, such as a renderer.
     */
    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(int positionMs);

    void stop();

    void release();

    int getDuration();

    int getCurrentPosition();

    int getBufferedPercentage();
}
