/*
 * Handles a row's share button: a recording with an uploaded video has that video shared, while
 * one without is offered an upload first.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvelor.karaoke.model.Recording;

class ShareClickListener implements OnClickListener {
	final RecordListAdapter adapter;
	
	ShareClickListener(RecordListAdapter adapter){
		this.adapter =  adapter;
	}

	@Override
	public void onClick(View v) {
		Recording record = (Recording) v.getTag();
		if (record.video == null) {
			adapter.confirmUpload(record);
		} else {
			adapter.shareRecord(record.video);
		}
	}
}
