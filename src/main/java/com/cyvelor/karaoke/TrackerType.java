/*
 * Enum of three tracker kinds: app, global and e-commerce.
 */
package com.cyvelor.karaoke;

public enum TrackerType {
    APP_TRACKER,

    GLOBAL_TRACKER,

    ECOMMERCE_TRACKER,
}
