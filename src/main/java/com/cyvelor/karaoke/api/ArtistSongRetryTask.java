/*
 * Replays an artist-song page request with the artist id, mode, page size, index and callback
 * stored by the listener that queued it.
 */
package com.cyvelor.karaoke.api;

class ArtistSongRetryTask implements Runnable {
    final ArtistSongPageListener listener;

    ArtistSongRetryTask(ArtistSongPageListener list) {
        listener = list;
    }

    @Override
    public void run() {
        ApiRequest.getSongsByArtist(listener.artistId, listener.mode, listener.pageSize, listener.pageIndex, listener.callback);
    }
}
