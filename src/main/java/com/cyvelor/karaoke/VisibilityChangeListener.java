/*
 * Relays the full-screen helper's visibility changes to the activity, first scheduling a hide
 * three seconds after the UI reappears when auto-hide is on.
 */
package com.cyvelor.karaoke;

import android.annotation.TargetApi;
import android.os.Build;

import com.cyvelor.karaoke.util.VisibilityListener;

class VisibilityChangeListener implements VisibilityListener {
	final FullScreenActivity activity;

	VisibilityChangeListener(FullScreenActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void onVisibilityChanged(boolean visible) {
		if (visible && FullScreenActivity.autoHide) {
			activity.scheduleHide(3000);
		}
		activity.onVisibilityChanged(visible);
	}
}
