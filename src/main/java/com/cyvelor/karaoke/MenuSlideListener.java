/*
 * Darkens a membrane overlay and widens a shadow view in step with how far the sliding menu is
 * open.
 */
package com.cyvelor.karaoke;

import android.graphics.Color;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.OnSlidingListener;

class MenuSlideListener implements OnSlidingListener {
	final Home home;
	final float maxOffset;

	MenuSlideListener(Home home, float maxOffset) {
		super();
		this.home = home;
		this.maxOffset = maxOffset;
	}

	@Override
	public void onSliding(int percentOpen, float offset, int offsetPixels) {
		// The passed offset is replaced by pixels over maxOffset, e.g. 200 of 400 gives 0.5, alpha
		// 100 and a 50-pixel shadow.
		offset = Math.abs(offsetPixels) / maxOffset;
		home.membraneView.setBackgroundColor(Color.argb((int) (200 * offset), 0, 0, 0));
		ViewGroup.LayoutParams param = home.shadowView.getLayoutParams();
		param.width = (int) (100 * offset);
		home.shadowView.setLayoutParams(param);
	}
}
