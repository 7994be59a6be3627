/*
 * Base for helpers that hide and show the system UI around one view. create picks the subclass by
 * platform level, init must run before hide or show, and every subclass reports changes through
 * listener.
 */
package com.cyvelor.karaoke.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public abstract class FullscreenHelper {

    /**
     * Shared no-op listener, so listener is never null and subclasses call it without checks.
     */
    private static VisibilityListener defaultListener = new NoOpVisibilityListener();

    protected Activity activity;
    protected View view;
    protected int flags;

    protected VisibilityListener listener = defaultListener;

    protected FullscreenHelper(Activity activity, View view, int uiFlags) {
        this.activity = activity;
        this.view = view;
        this.flags = uiFlags;
    }

    public static FullscreenHelper create(Activity activity, View view, int uiFlags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new ImmersiveFullscreenHelper(activity, view, uiFlags);
        } else {
            return new LegacyFullscreenHelper(activity, view, uiFlags);
        }
    }

    public abstract void init();

    public void setListener(VisibilityListener listener) {
        // Passing null restores the no-op listener instead of storing null.
        this.listener = (listener == null) ? defaultListener : listener;
    }

    public abstract boolean isVisible();

    public abstract void hide();

    public abstract void show();

    public void toggle() {
        if (isVisible()) {
            hide();
        } else {
            show();
        }
    }

}
