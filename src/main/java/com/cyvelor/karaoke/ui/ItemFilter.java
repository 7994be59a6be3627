/*
 * Narrows a FilterableArrayAdapter to the items whose text contains the typed query.
 * performFiltering runs off the main thread on a copy of adapter.allItems, and publishResults then
 * rebuilds the adapter's shown items on the main thread.
 */
package com.cyvelor.karaoke.ui;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters an adapter's allItems by their toString(), ignoring case. A null or empty constraint
 * keeps every item.
 */
class ItemFilter<T> extends Filter {
    final FilterableArrayAdapter<T> adapter;

    ItemFilter(FilterableArrayAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A copy, because the adapter may change allItems on the main thread meanwhile.
        List<T> items = new ArrayList<T>(adapter.allItems);
        List<T> matches = new ArrayList<T>();
        if (constraint == null || constraint.length() == 0) {
            matches.addAll(items);
        } else {
            String query = constraint.toString().toLowerCase(Locale.getDefault());
            for (T item : items) {
                // String.valueOf compares a null item as the text "null". The test is a substring
                // match, so the query "ngọc" keeps "Bảo Ngọc".
                if (String.valueOf(item).toLowerCase(Locale.getDefault()).contains(query)) {
                    matches.add(item);
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The shown items are emptied and refilled before notifyDataSetChanged, so the list
        // redraws once with the whole new set.
        adapter.clearItems();
        for (T item : (List<T>) results.values) {
            adapter.addItem(item);
        }
        adapter.onDataChanged();
        adapter.notifyDataSetChanged();
    }
}
