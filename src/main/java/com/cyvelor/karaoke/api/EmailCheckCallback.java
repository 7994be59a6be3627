/*
 * Receives whether an email passed validation, or that the check failed.
 */
package com.cyvelor.karaoke.api;

public interface EmailCheckCallback {
    void onEmailCheckFailed();
    void onEmailChecked(boolean valid);
}
