/*
 * Sends a tap on its view to Player.playNextTrack. The Player is fixed at construction, and the
 * listener holds nothing else.
 */
package com.cyvelor.karaoke;

import android.view.View;

class PlayNextClickListener implements View.OnClickListener
{
    /**
     * Held strongly for as long as the view keeps this listener.
     */
    final Player player;

    /**
     * PlayNextClickListener constructor.
     * 
     * @param p Player
     */
    PlayNextClickListener(final Player p)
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
