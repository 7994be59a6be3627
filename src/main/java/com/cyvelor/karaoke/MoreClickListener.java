package com.cyvelor.karaoke;

import android.view.View;

class MoreClickListener implements View.OnClickListener
{
    final Player player;

    /**
     * MoreClickListener constructor.
     * 
     * @param p Player
     */
    MoreClickListener(final Player p)
    {
        player = p;
    }

    /**
     * Event handler to show more actions after more button clicked.
     *
     * @param v Button view
     * @see android.view.View.OnClickListener
     */
    @Override
    public void onClick(View v)
    {
        // The clicked view itself is forwarded to showMoreAction.
        player.showMoreAction(v);
    }
}
