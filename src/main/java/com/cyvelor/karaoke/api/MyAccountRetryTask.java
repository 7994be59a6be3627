/*
 * Repeats getMyAccount with the original callback, after a 605 reply has put it in pendingRetries.
 */
package com.cyvelor.karaoke.api;

class MyAccountRetryTask implements Runnable {
    final MyAccountResponseListener owner;

    MyAccountRetryTask(MyAccountResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ApiRequest.getMyAccount(owner.callback);
    }
}
