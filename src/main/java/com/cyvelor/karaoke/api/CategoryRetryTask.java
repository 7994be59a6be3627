/*
 * When a queued retry runs, this re-requests the category list using the original callback.
 */
package com.cyvelor.karaoke.api;

class CategoryRetryTask implements Runnable {
    final CategoryListListener listener;

    CategoryRetryTask(CategoryListListener list) {
        listener = list;
    }

    @Override
    public void run() {
        ApiRequest.getCategories(listener.callback);
    }
}
