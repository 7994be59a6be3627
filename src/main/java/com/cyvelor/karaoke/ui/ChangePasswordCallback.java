/*
 * Carries the outcome of a password change request back to the dialog that started it, reaching
 * the dialog and its alert text through the click listener that sent the request.
 */
package com.cyvelor.karaoke.ui;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.PasswordChangeCallback;

/**
 * onPasswordChanged is treated as success, onFailure shows the server message,
 * onPasswordChangeDenied a generic error, onCurrentPasswordInvalid an invalid current password.
 * Every branch dismisses progress; only onPasswordChanged closes the password dialog.
 */
class ChangePasswordCallback implements PasswordChangeCallback{
	final ChangePasswordClickListener parent;
	final ProgressDialogFragment progressDialog;
	
	ChangePasswordCallback(ChangePasswordClickListener parent, ProgressDialogFragment progressDialog){
		this.parent = parent;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void onPasswordChanged() {
		
		progressDialog.dismiss();
		parent.dialog.dismiss();
		DialogUtils.showMessageDialog(parent.dialog.getString(R.string.notice), parent.dialog.getString(R.string.change_password_success_message), parent.dialog.getActivity());
	}

	@Override
	public void onFailure(String errorMessage) {
		progressDialog.dismiss();
		// The server's message becomes the body, under the generic failure text as the title.
		DialogUtils.showMessageDialog(parent.dialog.getString(R.string.change_password_fail_message), errorMessage, parent.dialog.getActivity());
	}

	@Override
	public void onPasswordChangeDenied() {
		progressDialog.dismiss();
		DialogUtils.showMessageDialog(parent.dialog.getString(R.string.error), parent.dialog.getString(R.string.change_password_fail_message), parent.dialog.getActivity());
	}

	@Override
	public void onCurrentPasswordInvalid() {
		progressDialog.dismiss();
		// The password dialog stays open here, so the user can correct the current password and
		// submit again.
		parent.alert.setText(parent.dialog.getString(R.string.change_password_current_password_not_valid));
	}
	
}
