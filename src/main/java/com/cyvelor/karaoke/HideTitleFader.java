package com.cyvelor.karaoke;

class HideTitleFader implements Runnable
{
    final Player player;

    /**
     * HideTitleFader constructor.
     * 
     * @param p Player
     */
    HideTitleFader(final Player p)
    {
        player = p;
    }

    /**
     * Runnable to start fade out the info title view.
     * 
     * @see Runnable
     */
    @Override
    public void run()
    {
        player.infoView.animate().alpha(0.0f).setDuration(500l).start();
        // GONE is set 600 ms later, after the 500 ms fade ends, so the view is not cut mid-fade.
        player.handler.postDelayed(new HideTitleRunnable(this), 600);
    }
}
