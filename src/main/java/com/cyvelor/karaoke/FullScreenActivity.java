/*
 * Base activity for a full-screen mode: entering it locks landscape, hides the action bar and
 * schedules the UI to hide after three seconds, and leaving restores all of that. setContentView
 * builds the FullscreenHelper around the subclass's target view, so full screen works only after
 * setContentView(int) has run. One Handler keeps a single pending AutoHideRunnable, and
 * VisibilityChangeListener reschedules it whenever the UI reappears while auto-hide is on.
 */
package com.cyvelor.karaoke;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyvelor.karaoke.util.FullscreenHelper;
import com.cyvelor.karaoke.util.VisibilityListener;

public abstract class FullScreenActivity extends SherlockFragmentActivity {
	protected boolean fullScreen = false;
	/**
	 * Static, so the auto-hide choice is shared by every full-screen activity in the process.
	 */
	static boolean autoHide = true;
	FullscreenHelper fullScreenHelper;
	View.OnClickListener contentClickListener = new FullScreenClickListener(this);
	Handler handler = new Handler();
	Runnable hideRunnable = new AutoHideRunnable(this);
	VisibilityListener visibilityListener = new VisibilityChangeListener(this);
	
	void scheduleHide(int delay) {
    	// Removing first keeps one pending hide, so a new delay replaces the old one instead of
    	// adding another.
    	handler.removeCallbacks(hideRunnable);
    	handler.postDelayed(hideRunnable, delay);
    }
	
	protected abstract View getFullScreenTarget();
	protected abstract void onFullScreenChanged(boolean isFullScreen);
	public void setupFullScreen() {
		fullScreenHelper = FullscreenHelper.create(this, getFullScreenTarget(), 2);
		fullScreenHelper.init();
		fullScreenHelper.setListener(visibilityListener);
	}
	
	protected abstract void onVisibilityChanged(boolean visible);
	
	public void toggleFullScreen() {
		if (fullScreen) {
			fullScreen = false;
			onFullScreenChanged(fullScreen);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			getFullScreenTarget().setOnClickListener(null);
			getSupportActionBar().show();
			handler.removeCallbacks(hideRunnable);
			fullScreenHelper.show();
		} else {
			fullScreen = true;
			onFullScreenChanged(fullScreen);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// While in full screen, taps on the target show or hide the UI through the helper.
			getFullScreenTarget().setOnClickListener(contentClickListener);
			getSupportActionBar().hide();
			scheduleHide(3000);
		}
	}
	
	public void setAutoHide(boolean hide) {
		autoHide = hide;
		// Turning auto-hide off cancels a pending hide; turning it on starts one only when already
		// in full screen.
		if (!autoHide) {
			handler.removeCallbacks(hideRunnable);
		} else {
			if (fullScreen) {
				scheduleHide(3000);
			}
		}
	}
	
	@Override
    public void onBackPressed(){
		if (fullScreen) 
			toggleFullScreen();
		else
			super.onBackPressed();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fullScreen = false;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// A screen recreated in full screen enters it again, once the subclass has its views.
		if (savedInstanceState != null && savedInstanceState.getBoolean("is_full_screen")) {
			toggleFullScreen();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("is_full_screen", fullScreen);
	}
	
	@Override
	public void setContentView(int resId) {
		super.setContentView(resId);
		setupFullScreen();
	}
}
