/*
 * Drives visibility through system UI flags on the view. hide and show only apply flag sets built
 * in the constructor, and the state change arrives later through SystemUiVisibilityListener, which
 * updates visible and calls listener.
 */
package com.cyvelor.karaoke.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImmersiveFullscreenHelper extends LegacyFullscreenHelper {

    /**
     * Own field, separate from the superclass's private one; only the callback writes it, so
     * isVisible lags behind a hide or show until the system reports back.
     */
    boolean visible = true;
    private View.OnSystemUiVisibilityChangeListener visibilityListener =
            new SystemUiVisibilityListener(this);

    int showFlags = 0;
    private int hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
    int notVisibleFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

    protected ImmersiveFullscreenHelper(Activity activity, View view, int flags) {
        super(activity, view, flags);

        // Build hide and show flags
        if ((flags & 2) != 0) {
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((flags & 6) != 0) {
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            notVisibleFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }

    @Override
    public void init() {
        // Without this registration visible stays true and toggle always hides.
        view.setOnSystemUiVisibilityChangeListener(visibilityListener);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void hide() {
        view.setSystemUiVisibility(hideFlags);
    }

    @Override
    public void show() {
        view.setSystemUiVisibility(showFlags);
    }
}
