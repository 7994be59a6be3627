/*
 * Hides and shows by toggling the window's FLAG_FULLSCREEN when bit value 2 of flags is set; in
 * every case it tracks the state itself and notifies listener.
 */
package com.cyvelor.karaoke.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class LegacyFullscreenHelper extends FullscreenHelper {

    /**
     * Starts true, so the first toggle hides.
     */
    private boolean visible = true;

    protected LegacyFullscreenHelper(Activity activity, View view, int flags) {
        super(activity, view, flags);
    }

    @Override
    public void init() {
        // Lay the window out over the whole screen unless flag bit 1 is set
        if ((flags & 1) == 0) {
            // Mask and value are the same, so both layout flags are set and the other window flags
            // are kept.
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void hide() {
        if ((flags & 2) != 0) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // listener runs before visible changes, so a listener that calls isVisible still sees the
        // old state.
        listener.onVisibilityChanged(false);
        visible = false;
    }

    @Override
    public void show() {
        if ((flags & 2) != 0) {
            // Value 0 with the FULLSCREEN mask clears only that flag.
            activity.getWindow().setFlags(
                    0,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        listener.onVisibilityChanged(true);
        visible = true;
    }
}
