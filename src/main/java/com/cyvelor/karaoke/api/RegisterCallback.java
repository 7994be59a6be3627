/*
 * Receives registration success, or failure with a message to show.
 */
package com.cyvelor.karaoke.api;

public interface RegisterCallback {
    void onRegisterSuccess();
    void onRegisterFailure(String message);
}
