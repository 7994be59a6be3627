/*
 * Replays a playSong request with the request id and callback kept by SongFetchListener.
 */
package com.cyvelor.karaoke.api;

class RetrySongFetch implements Runnable {

    final SongFetchListener handler;

    RetrySongFetch(SongFetchListener handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ApiRequest.playSong(handler.requestId, handler.callback);
    }
}
