/*
 * Repeats getMyRecord with the original callback, after a 605 reply has put it in pendingRetries.
 */
package com.cyvelor.karaoke.api;

class MyRecordRetryTask implements Runnable {
    final MyRecordResponseListener owner;

    MyRecordRetryTask(MyRecordResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ApiRequest.getMyRecord(owner.callback);
    }
}
