package com.cyvelor.karaoke.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.Recording;

class RecordMenuListener implements PopupMenu.OnMenuItemClickListener {
	final RecordListAdapter adapter;
	final Recording recording;
	
	RecordMenuListener(RecordListAdapter adapter, Recording recording){
		this.adapter = adapter;
		this.recording = recording;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Only delete is acted on. Returning true marks every item as handled, including the ones
		// ignored here.
		if (item.getItemId() == R.id.delete_record){
			adapter.confirmDelete(recording);
		}
		return true;
	}
	
}
