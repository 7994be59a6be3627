/*
 * Dialog button listener with no action: the click changes nothing, so the adapter's rows stay as
 * they are.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;

class CancelDeleteSelectedListener implements DialogInterface.OnClickListener {
	final RecordListAdapter adapter;
	
	 CancelDeleteSelectedListener(RecordListAdapter adapter){
		 this.adapter = adapter;
	 };

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing 
	}
}
