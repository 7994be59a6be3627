package com.cyvelor.karaoke;

/**
 * Releases the media player on its own thread. mediaPlayer stays non-null until release returns.
 */
class PlayerReleaseThread extends Thread
{
    final Player player;

    /**
     * PlayerReleaseThread constructor.
     * 
     * @param p Player
     */
    PlayerReleaseThread(final Player p)
    {
        super();
        player = p;
    }

    /**
     * Execute the thread to release the media player.
     */
    @Override
    public void run()
    {
        player.mediaPlayer.release();
        player.mediaPlayer = null;
    }
}
