/*
 * Handles the upload button of the dialog shown when sharing a recording that has no video yet,
 * starting the same upload flow as the row's upload button.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;

import com.cyvelor.karaoke.model.Recording;

class UploadConfirmListener implements DialogInterface.OnClickListener {
	final RecordListAdapter adapter;
	final Recording recording;
	
	UploadConfirmListener(RecordListAdapter adapter, Recording recording){
		this.adapter =  adapter;
		this.recording = recording;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		adapter.uploadRecord(recording);
		
	}
}
