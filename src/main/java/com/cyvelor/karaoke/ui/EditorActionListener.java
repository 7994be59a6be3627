/*
 * Submits the search view's query for every editor action and returns true, so the action counts
 * as handled.
 */
package com.cyvelor.karaoke.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    
    final CustomSearchView searchView;

    EditorActionListener(CustomSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        searchView.submitQuery();
        return true;
    }

}
