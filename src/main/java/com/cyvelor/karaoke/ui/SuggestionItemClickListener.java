/*
 * Passes a tap on a suggestion row to CustomSearchView.onSuggestionClick with the row position, 0
 * and null; the row id is ignored.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;
import android.widget.AdapterView;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

    final CustomSearchView searchView;
    
    SuggestionItemClickListener(CustomSearchView searchView) {
        this.searchView = searchView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CustomSearchView.onSuggestionClick(searchView, position, 0, null);
    }

}
