/*
 * Runnable that has CustomSearchView show the soft keyboard through the system input method
 * manager, with flags 0.
 */
package com.cyvelor.karaoke.ui;

import android.view.inputmethod.InputMethodManager;

class ShowImeRunnable implements Runnable {

    final CustomSearchView searchView;
    
    ShowImeRunnable(CustomSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager)searchView.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // Does nothing if the input method service is unavailable.
        if (imm != null) {
            CustomSearchView.showSoftInput(searchView, imm, 0);
        }
    }
}
