/*
 * Posted on FullScreenActivity's handler after a delay, it hides the full-screen helper's UI when
 * run.
 */
package com.cyvelor.karaoke;

class AutoHideRunnable implements Runnable {
	final FullScreenActivity activity;

	AutoHideRunnable(FullScreenActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.fullScreenHelper.hide();
	}
}
