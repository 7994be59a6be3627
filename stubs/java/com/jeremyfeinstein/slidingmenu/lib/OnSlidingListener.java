/*
 * Replacement for the SlidingMenu library, written for this app's calls (MenuSlideListener,
 * Home): the slide listener, under the name the app uses for it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Told each time the menu opens or closes.
 */
public interface OnSlidingListener {

    /**
     * percentOpen is 0 to 100, offset the open fraction 0 to 1, and offsetPixels how far the
     * content has moved (negative when the menu is on the right).
     */
    void onSliding(int percentOpen, float offset, int offsetPixels);
}
