package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;

class CancelListener3 implements DialogInterface.OnClickListener {
	final RecordListAdapter adapter;
	
	 CancelListener3(RecordListAdapter adapter){
		 this.adapter = adapter;
	 };

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing 
	}
}
