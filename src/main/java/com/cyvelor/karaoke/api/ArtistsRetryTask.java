/*
 * Repeats getArtists with the original callback, after a 605 reply has put it in pendingRetries.
 */
package com.cyvelor.karaoke.api;

class ArtistsRetryTask implements Runnable {
    final ArtistsResponseListener owner;

    ArtistsRetryTask(ArtistsResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ApiRequest.getArtists(owner.callback);
    }
}
