package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;

class CancelListener2 implements android.content.DialogInterface.OnCancelListener
{
	final ProgressDialogFragment owner;

	CancelListener2(ProgressDialogFragment owner)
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
