/*
 * Opens the Login screen for a result under request code 1111, which Home's onActivityResult
 * receives when Login finishes.
 */
package com.cyvelor.karaoke;

import android.content.Intent;
import android.view.View;

class LoginClickListener implements View.OnClickListener {
	final Home home;

	LoginClickListener(Home home) {
		super();
		this.home = home;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(home, Login.class);
	    home.startActivityForResult(intent, 1111);
	}
}
