/*
 * Cancel listener for ProgressDialogFragment's dialog. It holds the fragment but reacts to no
 * cancel itself.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;

class ProgressDialogCancelListener implements android.content.DialogInterface.OnCancelListener
{
	final ProgressDialogFragment owner;

	ProgressDialogCancelListener(ProgressDialogFragment owner)
	{
		this.owner = owner;
	}

	/**
	 * Cancelling does nothing here.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
	}
}
