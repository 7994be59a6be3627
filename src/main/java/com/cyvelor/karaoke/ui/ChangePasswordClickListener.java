/*
 * Checks the three password fields when the dialog's confirm button is pressed. If they pass, it
 * shows a progress dialog and sends the change request, with a callback that reports back into the
 * same dialog. A failed check writes its message into the alert view and returns without a
 * request.
 */
package com.cyvelor.karaoke.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.util.AppUtils;

class ChangePasswordClickListener implements android.view.View.OnClickListener{
	
	final ChangePasswordDialog dialog;
	final EditText currentPassword;
	final EditText newPassword;
	final EditText confirmPassword;
	final TextView alert;
	
	ChangePasswordClickListener(ChangePasswordDialog dialog, EditText currentPassword, EditText newPassword, EditText confirmPassword, TextView alert){
		this.dialog = dialog;
		this.currentPassword = currentPassword;
		this.newPassword = newPassword;
		this.confirmPassword = confirmPassword;
		this.alert = alert;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.hideKeyboard(dialog.getActivity(), currentPassword);
		currentPassword.clearFocus();
		newPassword.clearFocus();
		confirmPassword.clearFocus();
		
		String _currentPassword = this.currentPassword.getText().toString();
		String _newPassword = this.newPassword.getText().toString();
		String _confirmPassword = this.confirmPassword.getText().toString();
		if (TextUtils.isEmpty(_currentPassword) || TextUtils.isEmpty(_newPassword) || TextUtils.isEmpty(_confirmPassword)){
			alert.setText(R.string.change_password_missing_alert);
			return;
		}
		
		// Checks run in order: empty, current too short, new too short, mismatch, and the first
		// failure wins; for example, a current password "abc12" (5 characters) stops here even if
		// the new fields also mismatch.
		if (_currentPassword.length()<6){
			alert.setText(dialog.getString(R.string.change_password_current_password_too_short));
			return;
		}
		
		// Confirm has no length check of its own: it is rejected unless it equals the new
		// password, which by then has at least 6 characters.
		if (_newPassword.length()<6){
			alert.setText(dialog.getString(R.string.change_password_new_password_too_short));
			return;
		}
		
		/**
		 * new password must match confirm password
		 */
		if (! _newPassword.equals(_confirmPassword)){
			alert.setText(R.string.change_password_new_password_mismatch);
			return;
		}
		
		// Clears any earlier alert so a stale message doesn't stay visible while the request runs.
		alert.setText("");
		
		// send request
		final ProgressDialogFragment progress = new ProgressDialogFragment();
		progress.show(dialog.getFragmentManager(), "ChangePasswordProgressDialog");
		// The progress dialog goes to the callback, which dismisses it whatever the outcome.
		ApiRequest.changePassword(_currentPassword, _newPassword, new ChangePasswordCallback(this,progress));
	} 
}
