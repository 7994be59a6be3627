/*
 * Declares one callback, onBackPressed, which returns a boolean to its caller.
 */
package com.cyvelor.karaoke.ui;

public interface BackPressedListener {
	public boolean onBackPressed();
}
