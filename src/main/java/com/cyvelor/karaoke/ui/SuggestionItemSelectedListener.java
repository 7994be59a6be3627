/*
 * Passes a change of the highlighted suggestion row to CustomSearchView.handleSuggestionSelect by
 * position.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;
import android.widget.AdapterView;

class SuggestionItemSelectedListener implements AdapterView.OnItemSelectedListener {
    
    final CustomSearchView searchView;
    
    SuggestionItemSelectedListener(CustomSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        
        CustomSearchView.handleSuggestionSelect(searchView, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

}
