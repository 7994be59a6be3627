/*
 * Passes a tap on to Player.toggleFullScreen through the Player held from construction. The
 * listener keeps no state of its own, so one instance can serve several buttons.
 */
package com.cyvelor.karaoke;

import android.view.View;

/**
 * Fullscreen button of both control views: switches the player in or out of full screen. Not to
 * be confused with FullScreenClickListener, which only toggles the bars while in full screen.
 */
class FullScreenToggleListener implements View.OnClickListener
{
    final Player player;

    /**
     * FullScreenToggleListener constructor.
     * 
     * @param p Player
     */
    FullScreenToggleListener(final Player p)
    {
        player = p;
    }

    @Override
    public void onClick(View v)
    {
        player.toggleFullScreen();
    }
}
