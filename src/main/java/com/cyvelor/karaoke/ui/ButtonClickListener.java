/*
 * A single click handler is shared by the search view's buttons and its query editor. It
 * identifies the clicked view by reference and calls the matching CustomSearchView action.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    
    final CustomSearchView searchView;
    
    ButtonClickListener(CustomSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        if (v == searchView.voiceButton) {
            searchView.startVoiceSearch();
        } else if (v == searchView.clearButton) {
            searchView.clearQuery();
        } else if (v == searchView.submitButton) {
            searchView.submitQuery();
        } else if (v == searchView.searchButton) {
            searchView.openSearch();
        } else if (v == searchView.backButton) {
            searchView.closeSearch();
        } else if (v == searchView.queryEditor) {
            searchView.showSuggestions();
        }
    }

}
