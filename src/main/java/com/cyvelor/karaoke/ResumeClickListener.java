package com.cyvelor.karaoke;

import android.view.View;

class ResumeClickListener implements View.OnClickListener
{
    final Player player;

    /**
     * ResumeClickListener constructor.
     * 
     * @param p Player
     */
    ResumeClickListener(final Player p)
    {
        player = p;
    }

    /**
     * Event handler to resume the player activity.
     *
     * @param v Button view
     * @see android.view.View.OnClickListener
     */
    @Override
    public void onClick(View v)
    {
        // Resuming calls playNextTrack instead of unpausing the current media.
        player.playNextTrack();
    }
}
