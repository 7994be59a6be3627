/*
 * Starts the upload flow for the recording stored in the clicked upload button's tag; the adapter
 * turns guests away with a notice.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvelor.karaoke.model.Recording;

class UploadClickListener implements OnClickListener {
	final RecordListAdapter adapter;
	
	UploadClickListener(RecordListAdapter adapter){
		this.adapter =  adapter;
	}

	@Override
	public void onClick(View v) {
		Recording record = (Recording) v.getTag();
		adapter.uploadRecord(record);
	}	
}
