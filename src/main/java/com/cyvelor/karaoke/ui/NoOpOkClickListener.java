/*
 * Empty handler for the record lock dialog's button; the dialog closes itself.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;

final class NoOpOkClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
            
	}
}
