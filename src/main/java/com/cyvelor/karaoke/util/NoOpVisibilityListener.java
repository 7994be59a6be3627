/*
 * Listener that ignores every visibility change; used as the default.
 */
package com.cyvelor.karaoke.util;

final class NoOpVisibilityListener implements VisibilityListener {
    @Override
    public void onVisibilityChanged(boolean visible) {
    }
}
