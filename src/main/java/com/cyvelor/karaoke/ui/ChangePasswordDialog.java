/*
 * Builds the change-password alert dialog from a layout and, once the dialog is showing, wires the
 * confirm button and the confirm field's Done key to one shared validation listener.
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
import android.widget.TextView;

import com.cyvelor.karaoke.R;

public class ChangePasswordDialog extends DialogFragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.change_password, null);

		// Both buttons get null listeners here, and the positive one is replaced in onStart,
		// because a builder listener would let the dialog close on every press, even when the
		// checks fail.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.menu_change_password)
				.setView(dialogView)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm, null)
				.create();
	}
	
	

	@Override
	public void onStart() {
		super.onStart();
		// super.onStart shows the dialog, so its views and buttons can only be looked up after it;
		// getButton returns null before the dialog is shown.
		AlertDialog d = (AlertDialog)getDialog();
		/**
		 * Defer adding click listener to later time
		 */
		final EditText currentPassword = (EditText) d.findViewById(R.id.current_password);
		final EditText newPassword = (EditText) d.findViewById(R.id.new_password);
		final EditText confirmPassword = (EditText) d.findViewById(R.id.confirm_new_password);
		final TextView alert = (TextView) d.findViewById(R.id.alert);
		Button submitButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
		
		/**
		 * We add our listener here for sending submit.
		 */
		submitButton.setOnClickListener(new ChangePasswordClickListener(this, currentPassword, newPassword, confirmPassword, alert));
		
		// Done on the last field clicks the same submit button, so both paths run the same checks.
		confirmPassword.setOnEditorActionListener(new PasswordEditorActionListener(this, submitButton));
	}
	

}
