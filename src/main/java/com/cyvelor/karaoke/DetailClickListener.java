package com.cyvelor.karaoke;

import android.view.View;

import com.cyvelor.karaoke.ui.SongDetails;

class DetailClickListener implements View.OnClickListener
{
    final Player player;

    /**
     * DetailClickListener constructor.
     * 
     * @param p Player
     */
    DetailClickListener(final Player p)
    {
        player = p;
    }

    /**
     * Event handler after detail button clicked.
     *
     * @param v Button view
     * @see android.view.View.OnClickListener
     */
    @Override
    public void onClick(View v)
    {
        // show track details dialog
        if (player.currentTrack != null)
        {
            // Clicks are ignored until a track is loaded, since the dialog needs currentTrack.
            SongDetails.show(player, player.currentTrack);
        }
    }
}
