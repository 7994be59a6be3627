package com.cyvelor.karaoke;

import android.view.View;

class NowPlayingUpdater implements Runnable
{
    final Player player;

    /**
     * NowPlayingUpdater constructor.
     * 
     * @param p Player
     */
    NowPlayingUpdater(final Player p)
    {
        player = p;
    }

    /**
     * Updater runnable to show now playing info.
     * 
     * @see Runnable
     */
    @Override
    public void run()
    {
        // currentTrack must be non-null when this runs.
        player.infoName.setText(player.getString(R.string.now_playing) + "  "
                + player.currentTrack.name);
        player.infoArtist.setText(player.currentTrack.getArtistNames());
        player.infoView.setVisibility(View.VISIBLE);
        player.infoView.animate().alpha(1.0f).setDuration(500l).start();
        // Shows the next track 10 s later. Every run also queues another hide 30 s later.
        player.handler.postDelayed(player.nextTrackUpdater, 10000);
        player.handler.postDelayed(player.hideTitleFader, 30000);
    }
}
