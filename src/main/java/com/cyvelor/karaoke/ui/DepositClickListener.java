/*
 * Validates the deposit form and sends the request. A tap is ignored while busy is set. Otherwise
 * the keyboard is hidden, and when PIN and serial are both non-empty a progress dialog is shown
 * and ApiRequest.depositByCard is called with a DepositCallback. That callback later closes the
 * progress dialog and clears busy. If either field is empty, only a missing-field message appears.
 */
package com.cyvelor.karaoke.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.util.AppUtils;

class DepositClickListener implements View.OnClickListener {
	final DepositCardDialogFragment owner;
	final EditText serialField;
	final EditText pinField;
	final Spinner typeSpinner;
	final TextView alertView;
	
	DepositClickListener(DepositCardDialogFragment owner, EditText serialField, EditText pinField,
			Spinner typeSpinner, TextView alertView) {
		this.owner = owner;
		this.serialField = serialField;
		this.pinField = pinField;
		this.typeSpinner = typeSpinner;
		this.alertView = alertView;
	}
	
	@Override
	public void onClick(final View v) {
		if (!owner.busy) {
			AppUtils.hideKeyboard(owner.getActivity(), serialField);
			pinField.clearFocus();
			serialField.clearFocus();

			final String type = (String) typeSpinner.getSelectedItem();
			final String pin = pinField.getText().toString();
			final String serial = serialField.getText().toString();

			if (!TextUtils.isEmpty(pin) && !TextUtils.isEmpty(serial)) {
				alertView.setText("");
				// busy is set before the request goes out, so repeated taps, including the
				// keyboard Done action, send one deposit.
				owner.busy = true;
				ProgressDialogFragment progressDialog = new ProgressDialogFragment();
				progressDialog.show(owner.getFragmentManager(), "DepositCardDialog");
				ApiRequest.depositByCard(type, pin, serial, 
						new DepositCallback(this, progressDialog));
			} else {
				alertView.setText(owner.getString(R.string.deposit_card_missing));
			}
		}
	}
}
