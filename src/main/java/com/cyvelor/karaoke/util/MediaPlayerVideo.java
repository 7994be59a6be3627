/*
 * Plays a song's URL with Android's MediaPlayer. loadVideo sets the source and prepares
 * asynchronously. onPrepared then attaches the surface and starts playback if a surface is already
 * set; otherwise setSurfaceView does it later. The player's callbacks keep bufferedPercent
 * current, turn completion into notifyFinished, and turn errors into a PlaybackItem sent as
 * handler message 10, while message 1 announces a prepared video on screen. stop resets the player
 * to idle so loadVideo can run again.
 */
package com.cyvelor.karaoke.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceView;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.model.PlayUrl;

import java.io.IOException;

/**
 * Plays video with MediaPlayer. prepared turns true in onPrepared and gates all getters and
 * controls.
 */
public class MediaPlayerVideo extends BasePlayer
    implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener{
  MediaPlayer player = new MediaPlayer();
  private int bufferedPercent;
  /**
   * Set by stop so that a completion callback arriving before the next prepare is swallowed
   * instead of being reported as a finished song. onPrepared and the first swallowed completion
   * both clear it.
   */
  private boolean suppressCompletion;

  PlayUrl currentSong;

  public MediaPlayerVideo(Context context, Handler handler) {
    super(context, handler);

    player.setOnBufferingUpdateListener(this);
    player.setOnErrorListener(this);
    player.setOnPreparedListener(this);
    player.setOnCompletionListener(this);

    bufferedPercent = 0;
    prepared = false;
  }

  @Override
  public void play() {
    if (prepared && player != null) {
      player.start();
      setPlaying(true);
    }
  }

  @Override
  public void seek(int soughtPosition) {
    // Ignored unless playing. The position goes to MediaPlayer unclamped.
    if (playing) {
      player.seekTo(soughtPosition);
    }
  }

  @Override
  public void setSurfaceView(SurfaceView v) {
    super.setSurfaceView(v);
    // If preparation has already finished, this is where the display is attached and playback
    // starts, whatever the value of active. Before that point, onPrepared does this work.
    if (prepared) {
      player.setDisplay(v.getHolder());
      player.start();
      setPlaying(true);
      handler.sendEmptyMessage(1);
    }
  }

  @Override
  public void loadVideo(PlayUrl song) {
    this.currentSong = song;

    AppController.logMessage("On prepared media player");
    try {
      player.setAudioStreamType(AudioManager.STREAM_MUSIC);
      player.setDataSource(this.currentSong.playUrl);
      // The outcome arrives in onPrepared or onError. A source that cannot be set (an unreadable
      // file, or a call again without stop) is reported through onError as well.
      player.prepareAsync();
    } catch (IOException e) {
      e.printStackTrace();
      // Routed through onError so that the failure is reported the same way as an asynchronous
      // one. Extra MEDIA_ERROR_IO selects the loading-error label.
      onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
    } catch (IllegalStateException e) {
      e.printStackTrace();
      // Extra 0 matches no case in onError, so the label comes from what alone.
      onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }
  }

  @Override
  public void pause() {
    if (prepared && player != null) {
      player.pause();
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
      return player.isPlaying();
    } else {
      return false;
    }
  }

  @Override
  public int getBufferedPercent() {
    if (prepared && player != null) {
      return bufferedPercent;
    }
    return 0;
  }

  @Override
  public void release() {
    if (player != null) {
      player.release();
      player = null;
      surfaceView = null;
      prepared = false;
    }
  }

  @Override
  public void stop() {
    if (player != null) {
      // reset returns the player to its idle state, which lets loadVideo set a new data source
      // afterwards.
      player.seekTo(0);
      player.reset();
      suppressCompletion = true;
      prepared = false;
      setPlaying(false);
    }
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    bufferedPercent = percent;
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    if (suppressCompletion) {
      suppressCompletion = false;
      return;
    }

    notifyFinished();
  }

  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    PlaybackItem playbackItem = new PlaybackItem(this);
    playbackItem.label = "Lỗi chơi video!";
    playbackItem.loaded = false;
    playbackItem.selected = false;

    String error = "";
    // Labels are chosen in two passes: what sets a base label, then a recognized extra overrides
    // it. For example, what UNKNOWN with extra TIMED_OUT ends with the connection-error label, and
    // the logged text names the timeout.
    switch (what) {
      case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
        error = "MediaPlayer: media error server died";
        AppController.logMessage(error);
        playbackItem.label = "Lỗi server!";
        break;
      case MediaPlayer.MEDIA_ERROR_UNKNOWN:
        error = "MediaPlayer: media error unknown";
        AppController.logMessage(error);
        playbackItem.label = "Lỗi chơi video!";
        break;
    }

    switch (extra) {
      case MediaPlayer.MEDIA_ERROR_IO:
        error = "MediaPlayer: media error IO";
        AppController.logMessage(error);
        playbackItem.label = "Lỗi tải video!";
        break;
      case MediaPlayer.MEDIA_ERROR_MALFORMED:
        error = "MediaPlayer: media error malformed";
        AppController.logMessage(error);
        playbackItem.label = "Lỗi định dạng video!";
        break;
      case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
        error = "MediaPlayer: media error time out";
        AppController.logMessage(error);
        playbackItem.label = "Lỗi kết nối!";
        break;
      case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
        error = "MediaPlayer: media error unsupported";
        AppController.logMessage(error);
        playbackItem.label = "Lỗi không hỗ trợ định dạng video!";
        break;
    }

    handler.sendMessage(handler.obtainMessage(10, playbackItem));
    AppController.getInstance().sendErrorEvent("MediaPlayer",
        "Error (" + what + ", " + extra + ") " + error);
    // Returning false tells MediaPlayer the error is unhandled. For errors it raises itself, it
    // then calls onCompletion, which reaches notifyFinished unless suppressCompletion is set.
    return false;
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
    prepared = true;
    suppressCompletion = false;

    // Without a surface, nothing starts and no message 1 is sent; setSurfaceView finishes the job
    // later. With a surface, playback starts only if the player is active.
    if (getSurfaceView() != null) {
      player.setDisplay(getSurfaceView().getHolder());
      if (active) {
        mediaPlayer.start();
        setPlaying(true);
      }
      handler.sendEmptyMessage(1);
    }
  }
}
