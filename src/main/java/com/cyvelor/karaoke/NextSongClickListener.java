package com.cyvelor.karaoke;

import android.view.View;

class NextSongClickListener implements View.OnClickListener
{
    final Player player;

    /**
     * NextSongClickListener constructor.
     * 
     * @param p Player
     */
    NextSongClickListener(final Player p)
    {
        player = p;
    }

    /**
     * Event handler after next track button clicked.
     *
     * @param v Button view
     * @see android.view.View.OnClickListener
     */
    @Override
    public void onClick(View v)
    {
        // Plays by index. PlayerHandler message 2 is the other path into playTrack.
        player.playTrack(player.playList.getNextPosition());
    }
}
