/*
 * Dialog button listener for Home that performs no action of its own when clicked.
 */
package com.cyvelor.karaoke;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final Home home;

	CancelDialogListener(Home home) {
		super();
		this.home = home;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
