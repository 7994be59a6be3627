/*
 * Key handler for the search query editor that acts only once a suggestion listener is set. While
 * the suggestion popup is open with a row selected, keys go to CustomSearchView.handleKeyEvent.
 * Otherwise a bare Enter release submits the typed text.
 */
package com.cyvelor.karaoke.ui;

import android.support.v4.view.KeyEventCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

class KeyListener implements View.OnKeyListener {

    final CustomSearchView searchView;
    

    KeyListener(CustomSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (searchView.suggestionListener != null) {


            if (searchView.queryEditor.isPopupShowing() && searchView.queryEditor.getListSelection() != ListView.INVALID_POSITION) {
                handled = CustomSearchView.handleKeyEvent(searchView, v, keyCode, event);
            } else {
                // Skipped while the editor is picking a suggestion; Enter pressed with Shift, Ctrl
                // or other modifiers is not treated as a submit.
                if (!searchView.queryEditor.isSelectingSuggestion()) {

                    if (KeyEventCompat.hasNoModifiers(event)) {
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                            // Cancels any pending long press before the text is submitted.
                            v.cancelLongPress();
                            CustomSearchView.submitSearch(searchView, 0, null, searchView.queryEditor.getText().toString());
                            handled = true;
                        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        }
                    }
                }
            }
        }
        // Returning false lets every other key reach the editor's default handling.
        return handled;
    }

}
