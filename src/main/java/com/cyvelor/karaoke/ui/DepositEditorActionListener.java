/*
 * Lets the keyboard Done action on the serial field submit the form by clicking the deposit
 * button. Both routes then share the same validation and busy check.
 */
package com.cyvelor.karaoke.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

class DepositEditorActionListener implements TextView.OnEditorActionListener {
	final DepositCardDialogFragment owner;
	final Button button;
	
	DepositEditorActionListener(DepositCardDialogFragment owner, Button button) {
		this.owner = owner;
		this.button = button;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			button.performClick();
			return true;
		}
		return false;
	}

}
