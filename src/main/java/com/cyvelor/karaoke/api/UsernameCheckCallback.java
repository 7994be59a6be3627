/*
 * Receives whether a username passed validation, or that the check failed.
 */
package com.cyvelor.karaoke.api;

public interface UsernameCheckCallback {
    void onUsernameCheckFailed();
    void onUsernameChecked(boolean valid);
}
