/*
 * Hands a tap on the track detail button to Player.showTrackDetails, using the Player fixed at
 * construction. No state is kept here.
 */
package com.cyvelor.karaoke;

import android.view.View;

class TrackDetailsClickListener implements View.OnClickListener
{
    /**
     * Held for as long as the button keeps this listener.
     */
    final Player player;

    /**
     * TrackDetailsClickListener constructor.
     * 
     * @param p Player
     */
    TrackDetailsClickListener(final Player p)
    {
        player = p;
    }

    /**
     * Event handler after track detail button clicked.
     *
     * @param view Button view
     * @see android.view.View.OnClickListener
     */
    @Override
    public void onClick(View view)
    {
        // Opens track details. Nothing here changes a repeat setting.
        player.showTrackDetails();
    }
}
