/*
 * Runnable that detaches the search view's suggestion cursor by passing null to changeCursor.
 */
package com.cyvelor.karaoke.ui;

class ClearCursorRunnable implements Runnable {

    final CustomSearchView searchView;
    
    ClearCursorRunnable(CustomSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void run() {
        
        // Does nothing when there is no adapter or it isn't a SuggestionCursorAdapter.
        if (searchView.suggestionAdapter != null && searchView.suggestionAdapter instanceof SuggestionCursorAdapter) {
            searchView.suggestionAdapter.changeCursor(null);
        }
    }

}
