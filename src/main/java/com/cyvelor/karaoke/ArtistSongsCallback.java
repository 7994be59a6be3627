/*
 * Receives the reply to one Artist page request and writes it straight into that activity's
 * adapter, counters and overlay. Both outcomes clear the loading flag, so onScroll can ask again.
 */
package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.SongPageCallback;
import com.cyvelor.karaoke.model.Track;

import java.util.List;

class ArtistSongsCallback implements SongPageCallback
{
    /**
     * The activity whose fields both callbacks change; it is held until the request answers.
     */
    final Artist artist;

    /**
     * ArtistSongsCallback constructor.
     * 
     * @param a Artist
     */
    ArtistSongsCallback(final Artist a)
    {
        artist = a;
    }

    /**
     * Implement a callback when load artist songs is failed.
     * 
     * @param message String
     */
    @Override
    public void onSongsError(String message)
    {
        // loading is cleared on both paths, so the flag never stays set after a reply.
        artist.loading = false;
        // The error shows only when nothing is listed, so a failed later page keeps the existing
        // tracks.
        if ((artist.trackAdapter.getCount() == 0) && (artist.loadingIndicator != null))
            artist.loadingIndicator.showMessage(message);
    }

    /**
     * Implement a callback when load artist songs is successful.
     * 
     * @param songs List<Track>
     * @param total int
     */
    @Override
    public void onSongsLoaded(List<Track> songs, int total)
    {
        artist.loading = false;
        for (Track song : songs)
        {
            artist.trackAdapter.add(song);
        }
        // The server's total replaces the old one on every page and is the number onScroll
        // compares the listed count against.
        artist.totalCount = total;
        // page advances only on success.
        artist.page++;

        if (artist.loadingIndicator != null)
            artist.loadingIndicator.hide();
    }
}
