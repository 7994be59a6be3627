/*
 * Replays a song page request through getSongsByOption, using the category, mode, page size, index
 * and callback kept by the queuing listener.
 */
package com.cyvelor.karaoke.api;

class SongPageRetryTask implements Runnable {
    final SongPageListener listener;

    SongPageRetryTask(SongPageListener list) {
        listener = list;
    }

    @Override
    public void run() {
        ApiRequest.getSongsByOption(listener.category, listener.mode, listener.pageSize, listener.pageIndex, listener.callback);
    }
}
