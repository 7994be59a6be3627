/*
 * Replacement for the ExoPlayer r1 API, written for this app's calls: the player behind
 * ExoPlayer.Factory. It hands playback to one android.media.MediaPlayer.
 */
package com.google.android.exoplayer;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All renderers share one MediaPlayer on their source's Uri. The video renderer's surface is the
 * MediaPlayer's surface. Of the prepared audio renderers the loudest is the audible one: its track
 * is selected (when the MediaPlayer lists it) and its volume is the MediaPlayer's volume.
 * MediaPlayer callbacks arrive on the creating thread's looper, and listeners are told from
 * there.
 */
final class MediaPlayerExoPlayer implements ExoPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "ExoPlayer";

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private TrackRenderer[] renderers = new TrackRenderer[0];
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int bufferedPercentage;
    private int selectedAudioTrack = -1;

    MediaPlayerExoPlayer() {
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Lets each renderer choose its track, then loads the source's Uri. The outcome reaches the
     * listeners: STATE_READY once the MediaPlayer is prepared, or onPlayerError.
     */
    @Override
    public void prepare(TrackRenderer... renderers) {
        this.renderers = renderers;
        state = STATE_PREPARING;
        bufferedPercentage = 0;
        selectedAudioTrack = -1;
        try {
            FrameworkSampleSource source = null;
            for (TrackRenderer renderer : renderers) {
                renderer.state = renderer.doPrepare();
                if (renderer instanceof MediaCodecTrackRenderer) {
                    source = (FrameworkSampleSource) ((MediaCodecTrackRenderer) renderer).source;
                }
            }
            mediaPlayer.setDataSource(source.context, source.uri, source.headers);
            applyAudio();
            mediaPlayer.prepareAsync();
        } catch (ExoPlaybackException e) {
            fail(e);
        } catch (IOException e) {
            fail(new ExoPlaybackException(e));
        }
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            fail(e);
            return;
        }
        if (target instanceof MediaCodecVideoTrackRenderer) {
            mediaPlayer.setSurface(((MediaCodecVideoTrackRenderer) target).surface);
        } else {
            applyAudio();
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
            listener.onPlayWhenReadyCommitted();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Ignored until the MediaPlayer is prepared.
     */
    @Override
    public void seekTo(int positionMs) {
        if (state == STATE_READY || state == STATE_ENDED) {
            mediaPlayer.seekTo(positionMs);
        }
    }

    /**
     * Back to idle; prepare may be called again.
     */
    @Override
    public void stop() {
        mediaPlayer.reset();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        mediaPlayer.release();
        state = STATE_IDLE;
    }

    @Override
    public int getDuration() {
        return isLoaded() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isLoaded() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = STATE_READY;
        applyAudio();
        if (playWhenReady) {
            mediaPlayer.start();
        }
        setState(STATE_READY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    /**
     * An I/O or time-out error becomes an ExoPlaybackException caused by an IOException.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String message = "MediaPlayer error (" + what + ", " + extra + ")";
        if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            fail(new ExoPlaybackException(new IOException(message)));
        } else {
            fail(new ExoPlaybackException(message));
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercentage = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
        for (TrackRenderer renderer : renderers) {
            if (renderer instanceof MediaCodecVideoTrackRenderer) {
                final MediaCodecVideoTrackRenderer video = (MediaCodecVideoTrackRenderer) renderer;
                if (video.eventHandler != null && video.eventListener != null) {
                    video.eventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            video.eventListener.onVideoSizeChanged(width, height);
                        }
                    });
                }
            }
        }
    }

    private boolean isLoaded() {
        return state == STATE_READY || state == STATE_ENDED;
    }

    private void setState(int state) {
        this.state = state;
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void fail(ExoPlaybackException e) {
        state = STATE_IDLE;
        for (Listener listener : listeners) {
            listener.onPlayerError(e);
        }
    }

    /**
     * Gives the MediaPlayer the audible renderer's volume, and once prepared its track.
     */
    private void applyAudio() {
        MediaCodecAudioTrackRenderer audible = null;
        for (TrackRenderer renderer : renderers) {
            if (renderer instanceof MediaCodecAudioTrackRenderer
                    && renderer.state == TrackRenderer.STATE_PREPARED) {
                MediaCodecAudioTrackRenderer audio = (MediaCodecAudioTrackRenderer) renderer;
                if (audible == null || audio.volume > audible.volume) {
                    audible = audio;
                }
            }
        }
        if (audible == null) {
            return;
        }
        mediaPlayer.setVolume(audible.volume, audible.volume);
        if (isLoaded() && audible.trackIndex != selectedAudioTrack
                && audible.trackIndex < mediaPlayer.getTrackInfo().length) {
            mediaPlayer.selectTrack(audible.trackIndex);
            selectedAudioTrack = audible.trackIndex;
        }
        Log.d(TAG, "audio track " + audible.trackIndex + ", volume " + audible.volume);
    }
}
