/*
 * Replays a song search with the query, page size, page index and callback kept by
 * PagedSongListListener.
 */
package com.cyvelor.karaoke.api;

class RetryPagedSongList implements Runnable {

    final PagedSongListListener handler;

    RetryPagedSongList(PagedSongListListener handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ApiRequest.search(handler.query, handler.pageSize, handler.pageIndex, handler.callback);
    }
}
