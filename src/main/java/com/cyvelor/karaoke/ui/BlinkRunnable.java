/*
 * Blinks the record button by reposting itself on the button's handler after every step. From
 * Honeycomb on, it snaps alpha back to 1, then fades it to 0 over 500 ms; older versions hide the
 * button for 300 ms and show it for 1000 ms.
 */
package com.cyvelor.karaoke.ui;

import android.os.Build;
import android.view.View;

class BlinkRunnable implements Runnable {
	final RecordButton button;
	
	BlinkRunnable(RecordButton button){
		this.button = button;
	}
	
	public void run() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		if (button.getAlpha() < 1.0f) {
    			button.setAlpha(1.0f);
    			button.handler.postDelayed(this, 500);
    		} else {
    			button.animate().alpha(0f).setDuration(500);
    			button.handler.postDelayed(this, 500);
    		}    		
    	} else if (button.getVisibility() == View.VISIBLE){
    		button.setVisibility(View.GONE);
    		button.handler.postDelayed(this, 300);
    	} else {
    		button.setVisibility(View.VISIBLE);
    		button.handler.postDelayed(this, 1000);
    	}
    }
}
