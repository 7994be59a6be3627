/*
 * Calls the search view's updateDropdownPosition on every global layout pass of the view tree it
 * is registered with.
 */
package com.cyvelor.karaoke.ui;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CustomSearchView searchView;
    
    GlobalLayoutListener(CustomSearchView searchView) {
        this.searchView = searchView;
    }
    
    public void onGlobalLayout() {
        searchView.updateDropdownPosition();
    }
}
