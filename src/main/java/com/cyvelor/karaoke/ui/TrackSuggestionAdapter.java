/*
 * Draws each track suggestion as one white line of text. The text comes from the cursor's
 * SUGGEST_COLUMN_TEXT_1 column and is drawn in the platform's simple one-line list item.
 */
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

public class TrackSuggestionAdapter extends CursorAdapter {
	final TrackSearchController owner;
	
	public TrackSuggestionAdapter(TrackSearchController owner, Context context, Cursor c) {
		// Flag 0 means no auto-requery and no content observer, so rows change only when
		// changeCursor swaps the cursor.
		super(context, c, 0);
		this.owner = owner;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView v = (TextView) view;
		int textIndex = cursor
				.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
		v.setTextColor(Color.WHITE);
		v.setText(cursor.getString(textIndex));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(android.R.layout.simple_list_item_1, parent,
				false);
	}
}
