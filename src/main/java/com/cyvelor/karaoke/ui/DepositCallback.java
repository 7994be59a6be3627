/*
 * Handles the outcome of a card deposit started by DepositClickListener. On success it passes the
 * reported value to AppController.updateUserInfo and refreshes Home if that is the host. It then
 * closes the progress and deposit dialogs and shows the value in a success message. On failure
 * only the progress dialog closes, so the form stays open for another try. Both paths clear busy
 * so the deposit button works again.
 */
package com.cyvelor.karaoke.ui;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.Home;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.ProgressCallback;

class DepositCallback implements ProgressCallback {
	final DepositClickListener owner;
	final ProgressDialogFragment progressDialog;
	
	DepositCallback(DepositClickListener owner, ProgressDialogFragment progressDialog) {
		this.owner = owner;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void onProgressChanged(int newProgress) {
		AppController.updateUserInfo(newProgress);
		if (owner.owner.getActivity() instanceof Home) {
			((Home) owner.owner.getActivity()).refreshUserInfo();
		}
		progressDialog.dismiss();
		owner.owner.dismiss();
		DialogUtils.showMessageDialog(
				owner.owner.getString(R.string.deposit_card_success_title),
				owner.owner.getString(R.string.deposit_card_success_message,
						newProgress), owner.owner.getActivity());
		owner.owner.busy = false;
	}

	@Override
	public void onFailure(String message) {
		progressDialog.dismiss();
		DialogUtils.showMessageDialog(
				owner.owner.getString(R.string.deposit_card_fail_title),
				message, owner.owner.getActivity());
		owner.owner.busy = false;
	}
}
