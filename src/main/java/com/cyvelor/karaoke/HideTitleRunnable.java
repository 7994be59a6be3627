package com.cyvelor.karaoke;

import android.view.View;

/**
 * Final step of HideTitleFader. It removes the faded view from layout so it takes no space.
 */
class HideTitleRunnable implements Runnable
{
    final HideTitleFader parent;

    /**
     * HideTitleRunnable constructor.
     * 
     * @param p HideTitleFader
     */
    HideTitleRunnable(final HideTitleFader p)
    {
        parent = p;
    }

    /**
     * Runnable to hide the info title view.
     * 
     * @see HideTitleFader
     * @see Runnable
     */
    @Override
    public void run()
    {
        parent.player.infoView.setVisibility(View.GONE);
    }
}
