package com.cyvelor.karaoke.util;

/**
 * Receives the helpers' reports whenever system UI is hidden or shown.
 */
public interface VisibilityListener {
    // True = system UI visible, false = system UI hidden
    void onVisibilityChanged(boolean visible);
}
