package com.cyvelor.karaoke.api;

class RetrySongList implements Runnable {

    final SongListListener handler;

    RetrySongList(SongListListener handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Repeats the suggestion request with the original song id, page size, page index and callback.
        ApiRequest.getSuggestions(handler.songId, handler.pageSize, handler.pageIndex, handler.callback);
    }
}
