package com.cyvelor.karaoke;

import android.view.View;

import com.cyvelor.karaoke.model.Track;

class NextTrackUpdater implements Runnable
{
    final Player player;

    /**
     * NextTrackUpdater constructor.
     * 
     * @param p Player
     */
    NextTrackUpdater(final Player p)
    {
        player = p;
    }

    /**
     * Updater runnable to show next track info.
     * 
     * @see Runnable
     */
    @Override
    public void run()
    {
        // getNextTrack gives null at the end of the list, and then only the rescheduling below
        // runs.
        Track track = player.playList.getNextTrack();
        if (track != null)
        {
            player.infoName.setText(player.getString(R.string.next_playing) + "  " + track.name);
            player.infoArtist.setText(track.getArtistNames());
            player.infoView.setVisibility(View.VISIBLE);
            player.infoView.animate().alpha(1.0f).setDuration(500l).start();

            int remaining = player.mediaPlayer.getDuration() - player.mediaPlayer.getPosition();
            // Switch back to the now-playing text after 10 s, but only if the track lasts that
            // long.
            if (remaining > 10000)
            {
                player.handler.postDelayed(player.nowPlayingUpdater, 10000);
            }
        }

        // Repeat every 30 s while more than 30 s remain. For example, duration 200000 at position
        // 180000 leaves 20000, so nothing is reposted.
        int remaining = player.mediaPlayer.getDuration() - player.mediaPlayer.getPosition();
        if (remaining > 30000)
        {
            player.handler.postDelayed(player.nextTrackUpdater, 30000);
        }
    }
}
