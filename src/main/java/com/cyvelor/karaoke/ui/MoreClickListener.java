/*
 * Opens the record popup menu anchored to the clicked button, whose tag getView sets to that row's
 * recording.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;
import android.view.View.OnClickListener;

class MoreClickListener implements OnClickListener {
	final RecordListAdapter adapter;
	
	MoreClickListener(RecordListAdapter adapter){
		this.adapter =  adapter;
	}
	
	@Override
	public void onClick(View v) {
		adapter.showRecordMenu(v);
	}
}
