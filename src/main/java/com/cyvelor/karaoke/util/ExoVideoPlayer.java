/*
 * Plays video through ExoPlayer. loadVideo builds three renderers over one sample source and
 * prepares the player, and the surface can arrive before or after that because both paths call
 * attachSurface. Player callbacks report to the caller's Handler: message 1 signals first
 * readiness, and message 10 carries a PlaybackItem describing a failure. switchTrack sets volumes
 * to choose which of the two audio renderers is heard. release tears everything down, after which
 * calls guarded by a null player do nothing.
 */
package com.cyvelor.karaoke.util;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceView;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.ExoPlayer.Factory;
import com.google.android.exoplayer.ExoPlayer.Listener;
import com.google.android.exoplayer.FrameworkSampleSource;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer.DecoderInitializationException;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer.EventListener;
import com.google.android.exoplayer.VideoSurfaceView;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.model.PlayUrl;

import java.io.IOException;

/**
 * Plays one video through ExoPlayer, with a video renderer and two audio renderers on the same
 * source. prepared turns true once the player first reaches the ready state, and the getters
 * return 0 or false until then.
 */
public class ExoVideoPlayer extends BasePlayer implements Listener, EventListener {
  private ExoPlayer player;
  private MediaCodecVideoTrackRenderer videoRenderer;
  private MediaCodecAudioTrackRenderer audioRenderer;
  private TrackSelectingAudioRenderer syncRenderer;
  private MediaCodecAudioTrackRenderer secondaryAudioRenderer;

  public ExoVideoPlayer(Context context, Handler handler) {
    super(context, handler);
    prepared = false;
    // Three renderer slots, matching the three renderers passed to prepare in loadVideo. The other
    // two arguments are buffering thresholds in milliseconds.
    player = Factory.newInstance(3, 1000, 5000);
    player.addListener(this);
  }

  /**
   * Acts only once a surface view with a valid surface and a video renderer both exist. Whichever
   * of setSurfaceView and loadVideo runs second completes the hookup and starts playback.
   */
  private void attachSurface() {
    if (surfaceView != null && player != null) {
      Surface surface = surfaceView.getHolder().getSurface();
      if (videoRenderer != null && surface != null && surface.isValid()) {
        player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
            surface);
        player.setPlayWhenReady(true);
        setPlaying(true);
      }
    }
  }

  @Override
  public void play() {
    // Needs a surface view. Without one the call is ignored, and playback starts later when
    // attachSurface runs.
    if (player != null && surfaceView != null) {
      player.setPlayWhenReady(true);
      setPlaying(true);
    }
  }

  @Override
  public void seek(int soughtPosition) {
    // Ignored unless playing. The target is clamped to [0, duration]: with a duration of 60000,
    // seek(-500) goes to 0 and seek(90000) goes to 60000. Before the first ready state getDuration
    // returns 0, so any seek lands at 0.
    if (playing) {
      player.seekTo(Math.min(Math.max(0, soughtPosition), getDuration()));
    }
  }

  @Override
  public void setSurfaceView(SurfaceView view) {
    super.setSurfaceView(view);
    attachSurface();
  }

  @Override
  public void loadVideo(PlayUrl song) {
    Uri videoUri = Uri.parse(song.playUrl);
    FrameworkSampleSource videoSample = new FrameworkSampleSource(context, videoUri, null, 3);
    // Scales video to fit the surface, uses a zero join time, and reports dropped frames to this
    // listener through handler once 50 have built up.
    videoRenderer = new MediaCodecVideoTrackRenderer(videoSample,
        MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 0L, handler, this, 50);
    audioRenderer = new MediaCodecAudioTrackRenderer(videoSample);
    syncRenderer = new TrackSelectingAudioRenderer(videoSample);
    try {
      player.prepare(videoRenderer, audioRenderer, syncRenderer);
    } catch (Exception e) {
      PlaybackItem playbackItem = new PlaybackItem(this);
      playbackItem.loaded = false;
      playbackItem.selected = false;
      playbackItem.label = "Lỗi chơi video";
      // A prepare failure is reported as a PlaybackItem on message 10 with loaded and selected
      // both false. attachSurface still runs afterwards.
      handler.sendMessage(handler.obtainMessage(10, playbackItem));

      e.printStackTrace();
      AppController.getInstance().sendErrorEvent("ExoPlayer", e.getMessage());
    }

    attachSurface();
  }

  @Override
  public void pause() {
    if (player != null) {
      player.setPlayWhenReady(false);
      setPlaying(false);
    }
  }

  @Override
  public int getDuration() {
    if (prepared && player != null) {
      return player.getDuration();
    } else {
      return 0;
    }
  }

  @Override
  public int getPosition() {
    if (prepared && player != null) {
      return player.getCurrentPosition();
    } else {
      return 0;
    }
  }

  @Override
  public boolean isPlaying() {
    if (prepared && player != null) {
      return player.getPlayWhenReady();
    } else {
      return false;
    }
  }

  @Override
  public int getBufferedPercent() {
    if (prepared && player != null) {
      return player.getBufferedPercentage();
    } else {
      return 0;
    }
  }

  @Override
  public void release() {
    if (player != null) {
      // The listener is removed first so that no callbacks reach this object after the player is
      // gone. A second call finds player null and does nothing.
      player.removeListener(this);
      player.release();
      player = null;
      videoRenderer = null;
      audioRenderer = null;
      syncRenderer = null;
      surfaceView = null;
      prepared = false;
    }
  }

  @Override
  public void stop() {
    // Rewinds and clears prepared, so the getters report 0 until the next ready state.
    if (player != null) {
      player.stop();
      player.seekTo(0);
      prepared = false;
      setPlaying(false);
    }
  }

  @Override
  public void clearSurfaceView() {
    super.clearSurfaceView();
    if (videoRenderer != null) {
      // Sending a null surface detaches the video renderer from the view being cleared.
      player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, null);
    }
  }

  @Override
  public void switchTrack() {
    super.switchTrack();
    // Acts only after the first ready state, and only when the sync renderer found a track.
    if (prepared && !syncRenderer.isTrackUnavailable()) {
      // The first call treats audioRenderer as the audible one.
      if (secondaryAudioRenderer == null) {
        secondaryAudioRenderer = audioRenderer;
      }
      // Mutes the current renderer, flips to the other one and unmutes it, so afterwards this
      // field names the audible renderer. The first call mutes audioRenderer and unmutes
      // syncRenderer, and the next call reverses that.
      player.sendMessage(secondaryAudioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME,
          0.0f);
      secondaryAudioRenderer = secondaryAudioRenderer == audioRenderer ? syncRenderer
          : audioRenderer;
      player.sendMessage(secondaryAudioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME,
          1.0f);
    }
  }

  @Override
  public boolean canSeek() {
    // Seeking is allowed only when the sync renderer exists and has a track, the same condition
    // switchTrack checks.
    return syncRenderer != null && !syncRenderer.isTrackUnavailable();
  }

  @Override
  public void onCryptoError(MediaCodec.CryptoException e) {
    // Reported on message 10 with loaded and selected false, then logged and sent as an error
    // event.
    PlaybackItem playbackItem = new PlaybackItem(this);
    playbackItem.loaded = false;
    playbackItem.selected = false;
    playbackItem.label = "Lỗi giải mã video";
    handler.sendMessage(handler.obtainMessage(10, playbackItem));

    e.printStackTrace();
    AppController.getInstance().sendErrorEvent("ExoPlayer Crypto", e.getMessage());
  }

  @Override
  public void onDecoderInitializationError(DecoderInitializationException e) {

    PlaybackItem playbackItem = new PlaybackItem(this);
    playbackItem.loaded = false;
    playbackItem.selected = false;
    playbackItem.label = "Lỗi chơi video";
    handler.sendMessage(handler.obtainMessage(10, playbackItem));

    e.printStackTrace();
    AppController.getInstance().sendErrorEvent("ExoPlayer Decoder Initialization", e.getMessage());
  }

  @Override
  public void onDrawnToSurface(Surface surface) {

  }

  @Override
  public void onDroppedFrames(int count, long elapsed) {

  }

  @Override
  public void onPlayWhenReadyCommitted() {

  }

  @Override
  public void onPlayerError(ExoPlaybackException exception) {
    PlaybackItem playbackItem = new PlaybackItem(this);
    playbackItem.loaded = false;
    // Unlike the other error paths, this item has selected true. An IOException cause picks the
    // loading-error label over the generic one.
    playbackItem.selected = true;
    if (exception.getCause() instanceof IOException) {
      playbackItem.label = "Lỗi tải video";
    } else {
      playbackItem.label = "Lỗi chơi video";
    }

    handler.sendMessage(handler.obtainMessage(10, playbackItem));

    exception.printStackTrace();
    AppController.getInstance().sendErrorEvent("ExoPlayer", exception.getMessage());
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int state) {
    // Message 1 goes out once per preparation, because prepared stays true through later ready
    // states until stop or release clears it. STATE_ENDED hands completion to notifyFinished.
    if (state == ExoPlayer.STATE_READY) {
      if (!prepared) {
        handler.sendEmptyMessage(1);
        prepared = true;
      }
    } else if (state == ExoPlayer.STATE_ENDED) {
      notifyFinished();
    }
  }

  @Override
  public void onVideoSizeChanged(int width, int height) {
    // Precondition: the view set on this player is a VideoSurfaceView. The ratio is width over
    // height, so 1280x720 gives about 1.78. A zero height falls back to 1 instead of dividing by
    // zero.
    if (surfaceView != null) {
      ((VideoSurfaceView) surfaceView).setVideoWidthHeightRatio(
          height == 0 ? 1 : (float) width / height);
    }
  }
}
