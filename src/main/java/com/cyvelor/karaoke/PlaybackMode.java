package com.cyvelor.karaoke;

/**
 * Play mode constants for playing mode display.
 * 
 * @see Player
 */
public enum PlaybackMode
{
    /**
     * Selects page titles in PlayerPagerAdapter. Online shows suggested and selected, Offline
     * shows downloaded and playing.
     */
    Online, Offline
}
