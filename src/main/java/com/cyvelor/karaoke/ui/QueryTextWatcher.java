/*
 * Bridges the query field's TextWatcher callbacks to CustomSearchView and forwards only
 * onTextChanged.
 */
package com.cyvelor.karaoke.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports every change of the query field's text to the search view.
 */
class QueryTextWatcher implements TextWatcher {
    final CustomSearchView searchView;

    QueryTextWatcher(CustomSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the field's whole new text, not just the edited span, and it arrives on each change
        // before afterTextChanged.
        searchView.onQueryTextChanged(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
