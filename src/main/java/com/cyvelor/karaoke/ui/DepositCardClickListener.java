/*
 * Dialog button handler that opens the deposit card dialog on top of the activity held as its
 * context.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

final class DepositCardClickListener implements DialogInterface.OnClickListener {
	final Context context;

	DepositCardClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The context must be a FragmentActivity; otherwise the cast fails, the exception is
		// printed, and no dialog appears.
		try {
			FragmentActivity activity = (FragmentActivity) context;
			FragmentManager fm = activity.getSupportFragmentManager();
			DepositCardDialogFragment dialogFrag = new DepositCardDialogFragment();
			dialogFrag.show(fm, "DepositCardDialog");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
