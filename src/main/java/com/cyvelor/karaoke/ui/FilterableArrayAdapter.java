/*
 * ArrayAdapter that keeps a second list, allItems, beside the rows on display, holding every item
 * added and not removed. Public add, addAll, insert, remove and clear change both lists. The
 * protected clearItems and addItem change only the displayed rows, so the display can be narrowed
 * and rebuilt while allItems keeps everything.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FilterableArrayAdapter<T> extends ArrayAdapter<T> {

	List<T> allItems = new ArrayList<T>();
	Filter filter;
	
	public FilterableArrayAdapter(Context context, int resource) {
		super(context, resource);
	}
	
	protected void clearItems() {
		super.clear();
	}
	
	protected void addItem(T item) {
		super.add(item);
	}

	@Override
	public void add(T item) {
		super.add(item);
		allItems.add(item);
	}

	@Override
	public void addAll(Collection<? extends T> collection) {
		super.addAll(collection);
		allItems.addAll(collection);
	}

	@Override
	public void addAll(T... items) {
		super.addAll(items);
		for (T item : items) {
			allItems.add(item);
		}
	}

	protected void onDataChanged() {
		
	}

	@Override
	public void clear() {
		super.clear();
		allItems.clear();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			// Created on the first request and reused after that.
			filter = new ItemFilter(this);
		}
		return filter;
	}

	@Override
	public void insert(T object, int index) {
		super.insert(object, index);
		// The same index is applied to allItems.
		allItems.add(index, object);
	}

	@Override
	public void remove(T object) {
		super.remove(object);
		allItems.remove(object);
	}
}
