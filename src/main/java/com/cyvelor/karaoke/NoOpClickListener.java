/*
 * Ignores every click; attaching it still marks the view clickable.
 */
package com.cyvelor.karaoke;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	final Home home;

	NoOpClickListener(Home home) {
		super();
		this.home = home;
	}

	@Override
	public void onClick(View v) {
	}
}
