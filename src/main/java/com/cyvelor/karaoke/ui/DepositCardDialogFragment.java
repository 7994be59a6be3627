/*
 * Builds the card deposit dialog: a type spinner, PIN and serial fields, and cancel and deposit
 * buttons. The deposit button is built with a null listener, and its real click listener replaces
 * that in onStart. A tap then no longer closes the dialog by itself, so the dialog can stay open
 * for validation and failure messages. busy is shared with DepositClickListener and
 * DepositCallback and blocks a second request while one is pending.
 */
package com.cyvelor.karaoke.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvelor.karaoke.R;

public class DepositCardDialogFragment extends DialogFragment {
	boolean busy = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.card_deposit, null);

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.deposit_card).setView(view)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.deposit_card, null).create();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart can run again when the dialog returns to view; busy is reset and the listeners
		// are attached afresh each time.
		busy = false;

		final AlertDialog dialog = (AlertDialog) getDialog();
		final Spinner typeSpinner = (Spinner) dialog
				.findViewById(R.id.card_deposit_type);
		final EditText pinField = (EditText) dialog
				.findViewById(R.id.card_deposit_pin);
		final EditText serialField = (EditText) dialog
				.findViewById(R.id.card_deposit_seri);

		final TextView alertView = (TextView) dialog.findViewById(R.id.alert);

		// An AlertDialog's buttons exist only once the dialog has been created and shown, which is
		// why this wiring happens here and not in onCreateDialog.
		final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		button.setOnClickListener(new DepositClickListener(this, serialField, pinField, typeSpinner, alertView));

		serialField
				.setOnEditorActionListener(new DepositEditorActionListener(this, button));
	}

}
