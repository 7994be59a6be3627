package com.cyvelor.karaoke.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyvelor.karaoke.R;

//This class shows a simple progress dialog indicating that a period of processing time is needed 
public class ProgressDialogFragment extends DialogFragment
{

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A spinner with the please_wait message and no progress value.
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getString(R.string.please_wait));
		// Set on the fragment: DialogFragment applies its own flag to the dialog after this.
		setCancelable(false);

		// The cancel listener takes no action.
		dialog.setOnCancelListener(new ProgressDialogCancelListener(this));
		return dialog;
	}
	
}
