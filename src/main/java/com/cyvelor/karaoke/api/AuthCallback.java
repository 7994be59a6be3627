/*
 * Abstract receiver for a login outcome: success, or failure with a message.
 */
package com.cyvelor.karaoke.api;

public abstract class AuthCallback {
    public abstract void onLoginSuccess();
    public abstract void onLoginFailure(String message);
}
