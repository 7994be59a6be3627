/*
 * Empty dialog button handler; the dialog's own button handling still closes it.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
