package com.cyvelor.karaoke;

import android.view.View;

class ArtistClickListener implements View.OnClickListener
{
    final Artist artist;

    /**
     * ArtistClickListener constructor.
     * 
     * @param a Artist
     */
    ArtistClickListener(final Artist a)
    {
        artist = a;
    }

    /**
     * Click event handler.
     * 
     * @param v View
     */
    @Override
    public void onClick(View v)
    {
        // Every click calls loadTracks again. This listener keeps no state.
        artist.loadTracks();
    }
}
