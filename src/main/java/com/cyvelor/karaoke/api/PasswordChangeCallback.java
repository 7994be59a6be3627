/*
 * Four outcomes of a password change request, one method each.
 */
package com.cyvelor.karaoke.api;

public interface PasswordChangeCallback {
    void onPasswordChanged();

    void onFailure(String message);

    void onPasswordChangeDenied();

    void onCurrentPasswordInvalid();
}
