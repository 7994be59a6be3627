/*
 * ImageButton that fades in when shown and can post a reset through its own Handler.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class RecordButton extends ImageButton {

	/**
	 * Bound to the thread that constructs the button, normally the UI thread.
	 */
	Handler handler = new Handler();
	Runnable resetRunnable = new BlinkRunnable(this);
	boolean recordSelected;
	
	public RecordButton(Context context) {
		super(context);
	}
	
	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void show() {
		setVisibility(View.VISIBLE);
		// View.animate exists only from Honeycomb on, so older devices just become visible without
		// the fade.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			animate()
				.alpha(1)
				.setDuration(500)
				.start();
		}
		// Restores the selected look from recordSelected each time the button is shown.
		setSelected(recordSelected);

	}
	
	public boolean isRecordSelected() {
		return recordSelected;
	}
	
	public void scheduleReset() {
		setSelected(false);
		// Deselects at once and posts resetRunnable with no delay, so it runs on a later pass of
		// the message loop; cancelAndShow removes it if it is still pending.
		handler.postDelayed(resetRunnable, 0);
	}
	
	public void cancelAndShow() {
		handler.removeCallbacks(resetRunnable);
		show();
	}
}
