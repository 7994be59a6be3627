/*
 * Wraps the retry listener of a LoadingOverlay: a click first switches the overlay back to its
 * spinner, then runs the given listener.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;
import android.view.View.OnClickListener;

class OverlayClickListener implements OnClickListener {
	final LoadingOverlay overlay;
	final OnClickListener listener;
	
	OverlayClickListener(LoadingOverlay overlay, OnClickListener listener){
		this.overlay = overlay;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		overlay.showProgress();
		listener.onClick(v);			
	}

}
