package com.cyvelor.karaoke;

import android.view.View;

class RepeatClickListener implements View.OnClickListener
{
    final Player player;

    /**
     * RepeatClickListener constructor.
     * 
     * @param p Player
     */
    RepeatClickListener(final Player p)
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
