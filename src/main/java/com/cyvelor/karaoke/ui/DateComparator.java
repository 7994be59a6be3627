package com.cyvelor.karaoke.ui;

import java.util.Comparator;

import com.cyvelor.karaoke.model.Recording;

class DateComparator implements Comparator<Recording> {
	final RecordListAdapter adapter;
	
	DateComparator(RecordListAdapter adapter){
		this.adapter =  adapter;
	}
	
	@SuppressWarnings("deprecation")
	public int compareDates(Recording lhs, Recording rhs){
		// A recording without createdDate sorts ahead of any dated one, and two of them are equal.
		// Dated recordings sort by ascending createdDate.
		if (lhs.createdDate == null) return rhs.createdDate == null ? 0 : -1;
		if (rhs.createdDate == null) return 1;
		
		return lhs.createdDate.compareTo(rhs.createdDate);
	}

	@Override
	public int compare(Recording lhs, Recording rhs) {
		return compareDates(lhs, rhs);
	}
	
}
