/*
 * Orders recordings by title alphabetically, ignoring case, for the adapter's sortByName; two
 * titles that differ only in case compare equal.
 */
package com.cyvelor.karaoke.ui;

import java.util.Comparator;

import com.cyvelor.karaoke.model.Recording;

class NameComparator implements Comparator<Recording> {
	final RecordListAdapter adapter;
	
	NameComparator(RecordListAdapter adapter){
		this.adapter =  adapter;
	}
	
	public int compareNames(Recording lhs, Recording rhs) {
		return lhs.title.compareToIgnoreCase(rhs.title);
	}

	@Override
	public int compare(Recording lhs, Recording rhs) {
		return compareNames(lhs, rhs);
	}
}
