/*
 * Points the shared EmptyFieldWatcher logic at Login's passwordField, which is read from that
 * Login on every change.
 */
package com.cyvelor.karaoke;

import android.view.View;

/**
 * Clears the empty-field mark of the password field once it holds text again.
 */
class PasswordTextWatcher extends EmptyFieldWatcher {

    final Login login;

    PasswordTextWatcher(Login login) {
        this.login = login;
    }

    @Override
    View field() {
        return login.passwordField;
    }
}
