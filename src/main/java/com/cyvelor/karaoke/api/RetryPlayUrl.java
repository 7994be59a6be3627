/*
 * Replays a song download request with the request id and callback kept by PlayUrlListener.
 */
package com.cyvelor.karaoke.api;

class RetryPlayUrl implements Runnable {

    final PlayUrlListener handler;

    RetryPlayUrl(PlayUrlListener handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ApiRequest.downloadSong(handler.requestId, handler.callback);
    }
}
