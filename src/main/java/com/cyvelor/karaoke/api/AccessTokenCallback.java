/*
 * Callback contract for a token check: valid, invalid, or failed with a message.
 */
package com.cyvelor.karaoke.api;

public interface AccessTokenCallback {
    void onTokenValid();
    void onTokenError(String message);
    void onTokenInvalid();
}
