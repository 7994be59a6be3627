/*
 * Handles the no button of the delete dialogs; a click does nothing beyond the dialog closing
 * itself.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final RecordListAdapter adapter;
	
	DismissListener(RecordListAdapter adapter){
		this.adapter = adapter;
	};

	@Override
	public void onClick(DialogInterface dialog, int which) {		
	}
}
