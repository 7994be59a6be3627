/*
 * Routes taps on a view to Home.showDepositDialog, using the Home instance held in the final field
 * set at construction.
 */
package com.cyvelor.karaoke;

import android.view.View;

/**
 * Any click on the attached view opens the deposit screen, the same as the Deposit menu entry.
 */
class AddCoinClickListener implements View.OnClickListener {
	final Home home;

	AddCoinClickListener(Home home) {
		super();
		this.home = home;
	}

	@Override
	public void onClick(View v) {
		home.showDepositDialog();
	}
}
