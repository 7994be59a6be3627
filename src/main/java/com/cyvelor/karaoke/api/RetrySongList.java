package com.cyvelor.karaoke.api;

class RetrySongList implements Runnable {

    final SongListListener handler;

    RetrySongList(SongListListener handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Repeats the suggestion request with the original page, size, sort and callback.
        ApiRequest.getSuggestions(handler.pageNumber, handler.pageSize, handler.sortType, handler.callback);
    }
}
