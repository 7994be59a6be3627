package com.cyvelor.karaoke;

import android.view.View;

/**
 * Pause button handler. PlayerHandler message 5 runs the same togglePlayback, so both paths share
 * one toggle.
 */
class ControlClickListener implements View.OnClickListener
{
    final Player player;

    /**
     * ControlClickListener constructor.
     * 
     * @param p Player
     */
    ControlClickListener(final Player p)
    {
        player = p;
    }

    /**
     * Event handler after pause button clicked.
     *
     * @param v Button view
     * @see android.view.View.OnClickListener
     */
    @Override
    public void onClick(View v)
    {
        // check media player when pause button clicked
        player.togglePlayback();
    }
}
