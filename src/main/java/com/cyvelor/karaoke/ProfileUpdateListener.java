/*
 * Result callback for a profile request from Home: on success it redraws the user info and logs
 * it, and failures change nothing.
 */
package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.SimpleCallback;

class ProfileUpdateListener implements SimpleCallback {
	final Home home;

	ProfileUpdateListener(Home home) {
		super();
		this.home = home;
	}

	@Override
	public void onSuccess() {
		home.refreshUserInfo();
		AppController.logMessage("User profile updated at home");
	}

	@Override
	public void onFailure(String errorMessage) {
		
	}
}
