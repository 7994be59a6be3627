/*
 * A TrackSuggestionAdapter that keeps a SearchListener alongside. It passes null as the
 * superclass's first argument and adds no behaviour of its own.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.database.Cursor;

/**
 * Suggestion rows of a search box that is not in the action bar, such as the player's full-screen
 * one: the same white text rows as TrackSuggestionAdapter. Picks reach the SearchListener through
 * the TrackSearchController that feeds this adapter.
 */
public class SuggestionCursorAdapter extends TrackSuggestionAdapter {
    final SearchListener listener;

    public SuggestionCursorAdapter(Context context, SearchListener listener, Cursor c) {
        super(null, context, c);
        this.listener = listener;
    }
}
