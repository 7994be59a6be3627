/*
 * Repeats buySong with the owner's song id and callback, after a 605 reply has put it in
 * pendingRetries.
 */
package com.cyvelor.karaoke.api;

class BuySongRetryTask implements Runnable {
    final BuySongResponseListener owner;

    BuySongRetryTask(BuySongResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ApiRequest.buySong(owner.songId, owner.callback);
    }
}
