/*
 * Runs on Home: shows a pending notice if there is one, and checks for an app update only
 * otherwise.
 */
package com.cyvelor.karaoke;

import com.cyvelor.karaoke.ui.DialogUtils;

class HomeResumeRunnable implements Runnable {
	final Home home;

	HomeResumeRunnable(Home home) {
		super();
		this.home = home;
	}

	@Override
	public void run() {
		if (!DialogUtils.showNoticeIfNeeded(home)) {
			home.checkForUpdate();
		}
	}
}
