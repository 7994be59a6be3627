/*
 * Marks the hello notice as shown when its dialog is cancelled, so cancelling counts the same as
 * pressing OK.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;

import com.cyvelor.karaoke.AppController;

final class CancelListener implements 
				DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		AppController.getInstance().markHelloShown();
	}
}
