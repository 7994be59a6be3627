/*
 * Receives a server message on success, or an error message on failure.
 */
package com.cyvelor.karaoke.api;

public interface MessageCallback {
    void onSuccessMessage(String message);

    void onErrorMessage(String message);
}
