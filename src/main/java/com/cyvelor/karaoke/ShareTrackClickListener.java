/*
 * Hands a tap on the share button to Player.shareTrack, using the Player fixed at construction.
 * The listener keeps no state of its own.
 */
package com.cyvelor.karaoke;

import android.view.View;

class ShareTrackClickListener implements View.OnClickListener
{
    final Player player;

    /**
     * ShareTrackClickListener constructor.
     * 
     * @param p Player
     */
    ShareTrackClickListener(final Player p)
    {
        player = p;
    }

    /**
     * Event handler after share button clicked.
     *
     * @param v Button view
     * @see android.view.View.OnClickListener
     */
    @Override
    public void onClick(View v)
    {
        // Bound to the share button. It calls shareTrack and toggles nothing.
        player.shareTrack();
    }
}
