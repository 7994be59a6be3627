/*
 * Repeats getCategories with the original callback, after a 605 reply has put it in
 * pendingRetries.
 */
package com.cyvelor.karaoke.api;

class CategoriesRetryTask implements Runnable {
    final CategoriesResponseListener owner;

    CategoriesRetryTask(CategoriesResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ApiRequest.getCategories(owner.callback);
    }
}
