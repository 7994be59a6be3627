/*
 * OK handler for the hello notice that records in AppController that the notice has been shown.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;

import com.cyvelor.karaoke.AppController;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppController.getInstance().markHelloShown();
	}
}
