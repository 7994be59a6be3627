package com.cyvelor.karaoke;

import android.view.View;
import android.widget.AdapterView;

import com.cyvelor.karaoke.model.Track;

class ArtistItemClickListener implements AdapterView.OnItemClickListener
{
    final Artist artist;

    /**
     * ArtistItemClickListener constructor.
     * 
     * @param a Artist
     */
    ArtistItemClickListener(final Artist a)
    {
        artist = a;
    }

    /**
     * Event handless after track item clicked.
     * 
     * @param adapterView item view
     * @param view clicked view
     * @param position int
     * @param id long
     * @see AdapterView.OnItemClickListener
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Position indexes trackAdapter directly, so the list must show exactly that adapter.
        // Header rows would shift it and pick the wrong track.
        Track track = artist.trackAdapter.getItem(position);
        artist.playTrack(track);
    }
}
