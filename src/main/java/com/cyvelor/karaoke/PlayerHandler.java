package com.cyvelor.karaoke;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.model.Track;
import com.cyvelor.karaoke.util.PlaybackItem;

/**
 * Handles player messages on the given looper. Cases touch views, so that must be the main looper.
 */
class PlayerHandler extends Handler
{
    final Player player;

    /**
     * PlayerHandler constructor.
     * 
     * @param p Player
     * @param looper Looper
     */
    public PlayerHandler(final Player p, Looper looper)
    {
        super(looper);
        player = p;
    }

    /**
     * Event handlers for messages from media player or display.
     * 
     * @param message Message
     * @see Message
     * @see Player
     */
    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Codes are 1 started, 2 play position, 3 add track, 4 toast, 5 toggle, 6 completed and 10
        // error. Any other code is ignored.
        switch (message.what)
        {
            case 1:
                // playback started
                player.activeControlView.show(0);
                player.videoOverlay.hide();
                player.fullscreenControlView.getPauseButton().setVisibility(View.VISIBLE);

                // show or hide player switch track button
                int switchTrackVisible = View.GONE;
                // mediaPlayer must be non-null when message 1 arrives.
                if (player.mediaPlayer.canSeek())
                {
                    switchTrackVisible = View.VISIBLE;
                }
                player.switchTrackButton.setVisibility(switchTrackVisible);
                player.fullscreenSwitchTrackButton.setVisibility(switchTrackVisible);

                // For online tracks, currentPlayUrl must already be set by PlayerListener, because
                // its sessionId is read below.
                if (player.currentTrack != null)
                {
                    // report playback and start the download session for online tracks
                    AppController.getInstance().sendPlayEvent(player.currentTrack.name);
                    // A DownloadTrack is played offline and opens no download session.
                    boolean isOffline = player.currentTrack instanceof DownloadTrack;
                    player.mediaPlayer.setOffline(isOffline);
                    if (!isOffline)
                    {
                        ApiRequest.startDownloadSession(player.currentPlayUrl.sessionId);
                    }
                }
                break;
            case 2:
                // play the selected position if it is valid
                int songPosition = (Integer) message.obj;
                if (player.playList.isValidPosition(songPosition))
                {
                    player.playTrack(songPosition);
                }
                break;
            case 3:
                // update playing list without playing new track
                Track track = (Track) message.obj;
                // appendTrack returns the text shown in the toast.
                String songName = player.playList.appendTrack(track);
                player.showToast(songName);
                break;
            case 4:
                // show toast notification only
                Track nextTrack = (Track) message.obj;
                String nextSongName = player.playList.insertNextTrack(nextTrack);
                Toast.makeText(player, nextSongName, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                // toggle pause button
                player.togglePlayback();
                break;
            // On completion, the recording is saved before advancing, so it ends with the finished
            // track.
            case 6:
                // playback completed
                if (player.autoHide)
                    player.cancelHideControls();

                // save the recording if still recording
                if (player.recorder.isRecording())
                {
                    player.saveRecording();
                }

                // play next track in playing list
                player.playNextTrack();

                break;
            case 10:
                // show player error
                PlaybackItem item = (PlaybackItem) message.obj;
                player.videoOverlay.showError(item.label);

                // save the recording if an error occurred while recording
                if (player.recorder.isRecording())
                    player.saveRecording();
                break;
        }
    }
}
