package com.cyvelor.karaoke.ui;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Suggestion rows of a search box that is not in the action bar, such as the player's full-screen
 * one: a single white text row each, taken from SUGGEST_COLUMN_TEXT_1. Picks reach the
 * SearchListener through the TrackSearchController that feeds this adapter.
 */
public class SuggestionCursorAdapter extends CursorAdapter {
    final SearchListener listener;

    public SuggestionCursorAdapter(Context context, SearchListener listener, Cursor c) {
        super(context, c, 0);
        this.listener = listener;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView v = (TextView) view;
        int textIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        v.setTextColor(Color.WHITE);
        v.setText(cursor.getString(textIndex));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The root view of simple_list_item_1 is a TextView, and bindView relies on that when it
        // casts.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent,
                false);
    }
}
