/*
 * Repeats getVersion with the original callback, after a 605 reply has put it in pendingRetries.
 */
package com.cyvelor.karaoke.api;

class VersionRetryTask implements Runnable {
    final VersionResponseListener owner;

    VersionRetryTask(VersionResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ApiRequest.getVersion(owner.callback);
    }
}
