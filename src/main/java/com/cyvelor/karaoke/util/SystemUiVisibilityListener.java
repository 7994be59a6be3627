/*
 * Receives system UI visibility callbacks for one ImmersiveFullscreenHelper and mirrors them into
 * its visible field and its listener, writing the owner's package-visible fields directly.
 */
package com.cyvelor.karaoke.util;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final ImmersiveFullscreenHelper owner;

    SystemUiVisibilityListener(ImmersiveFullscreenHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onSystemUiVisibilityChange(int flags) {
        // Any bit from notVisibleFlags counts as hidden; LOW_PROFILE is always among them, so a
        // low-profile state alone reads as hidden.
        if ((flags & owner.notVisibleFlags) != 0) {
            // System UI has been hidden
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Hide action bar as well
                owner.activity.getActionBar().hide();
                // The window's fullscreen flag follows the action bar on these older levels.
                owner.activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // listener is told before visible changes, as in LegacyFullscreenHelper.
            owner.listener.onVisibilityChanged(false);
            owner.visible = false;
        } else {
            // System UI is shown again, restore the show flags
            owner.view.setSystemUiVisibility(owner.showFlags);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                owner.activity.getActionBar().show();
                // Clears only FULLSCREEN from the window flags.
                owner.activity.getWindow().setFlags(
                        0,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            owner.listener.onVisibilityChanged(true);
            owner.visible = true;
        }
    }
}
