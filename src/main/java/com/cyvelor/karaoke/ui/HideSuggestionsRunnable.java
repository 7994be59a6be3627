/*
 * Runnable that calls the search view's hideSuggestions when run, for posting to a handler or a
 * view.
 */
package com.cyvelor.karaoke.ui;

class HideSuggestionsRunnable implements Runnable {

    final CustomSearchView searchView;
    
    HideSuggestionsRunnable(CustomSearchView searchView) {
        this.searchView = searchView;
    }
    
    public void run() {
        
        searchView.hideSuggestions();
    }

}
