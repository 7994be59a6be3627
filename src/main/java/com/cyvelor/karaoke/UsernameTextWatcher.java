/*
 * Points the shared EmptyFieldWatcher logic at Login's usernameField, which is read from that
 * Login on every change.
 */
package com.cyvelor.karaoke;

import android.view.View;

/**
 * Clears the empty-field mark of the username field once it holds text again.
 */
class UsernameTextWatcher extends EmptyFieldWatcher {

    final Login login;

    UsernameTextWatcher(Login login) {
        this.login = login;
    }

    @Override
    View field() {
        return login.usernameField;
    }
}
