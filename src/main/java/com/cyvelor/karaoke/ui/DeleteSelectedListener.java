/*
 * Confirm action for deleting the checked rows of a RecordListAdapter's list. It gathers the
 * checked recordings and stops the adapter's player if its current record is among them. It then
 * passes them to a DeleteFilesTask, removes them from the adapter and ends the action mode.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;
import android.view.ActionMode;

import com.cyvelor.karaoke.model.Recording;

import java.util.ArrayList;
import java.util.List;

class DeleteSelectedListener implements DialogInterface.OnClickListener {
	final RecordListAdapter adapter;
	final ActionMode mode;
	
	DeleteSelectedListener(RecordListAdapter adapter, ActionMode mode){
		this.adapter = adapter;
		this.mode = mode;
	};

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The recordings are gathered first, since removing rows inside this loop would shift
		// positions and skip rows.
		List<Recording> checked = new ArrayList<Recording>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.listView.isItemChecked(i)) {
				Recording song = adapter.getItem(i);
				// Same object, compared by reference.
				if (adapter.player != null && adapter.player.getCurrentRecord() == song) {
					adapter.player.stop();
				}
				checked.add(song);
			}
		}
		
		DeleteFilesTask task = new DeleteFilesTask(adapter);
		task.execute(checked.toArray(new Recording[checked.size()]));
		
		// Rows leave the list at once, without waiting for the task.
		for (Recording song : checked) {
			adapter.remove(song);
		}
		
		// Ends multi-select once the rows are gone; mode may be null.
		if (mode != null) {
			mode.finish();
		}	
	}
}
