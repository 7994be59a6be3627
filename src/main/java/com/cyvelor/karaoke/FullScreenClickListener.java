/*
 * Click listener set on the full-screen target while in full screen; each tap toggles the helper's
 * UI visibility.
 */
package com.cyvelor.karaoke;

import android.view.View;

class FullScreenClickListener implements View.OnClickListener {
	final FullScreenActivity activity;

	FullScreenClickListener(FullScreenActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.fullScreenHelper.toggle();
	}
}
