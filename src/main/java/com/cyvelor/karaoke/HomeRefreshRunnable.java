package com.cyvelor.karaoke;

/**
 * Wraps home.requestProfile() so it can be posted or scheduled as a Runnable.
 */
class HomeRefreshRunnable implements Runnable {
	final Home home;

	HomeRefreshRunnable(Home home) {
		super();
		this.home = home;
	}

	@Override
	public void run() {
		home.requestProfile();
	}
}
