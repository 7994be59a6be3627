package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.SongDetailLoadCallback;
import com.cyvelor.karaoke.model.PlayUrl;

/**
 * Starts playback when song details arrive, and shows load errors on the video overlay.
 */
class PlayerListener implements SongDetailLoadCallback
{
    final Player player;

    /**
     * PlayerListener constructor.
     * 
     * @param p Player
     */
    PlayerListener(final Player p)
    {
        player = p;
    }

    /**
     * Event handler after song detail loaded.
     * 
     * @param item detail info
     * @see SongDetailLoadCallback
     */
    @Override
    public void onSongDetailLoaded(PlayUrl item)
    {
        // start playing if it's the currently requested track
        if ((player.currentTrack != null) && (player.mediaPlayer != null)
                && (item.trackId == player.currentTrack.id))
        {
            // Stored before play so the playback-started message can read its sessionId.
            player.currentPlayUrl = item;
            player.mediaPlayer.loadVideo(item);
        }
    }

    /**
     * Event handler after song detail failed to load.
     * 
     * @param message failed message
     * @see SongDetailLoadCallback
     */
    @Override
    public void onFailure(String message)
    {
        // Errors are dropped when no overlay exists.
        if (player.videoOverlay != null)
        {
            player.videoOverlay.showMessage(message);
        }
    }
}
