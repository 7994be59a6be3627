/*
 * Points the shared EmptyFieldWatcher logic at Starter's passwordField, which is read from that
 * activity on every text change.
 */
package com.cyvelor.karaoke;

import android.view.View;

/**
 * Clears the empty-field mark of the password field once it holds text again.
 */
class PasswordWatcher extends EmptyFieldWatcher {

    final Starter starter;

    PasswordWatcher(Starter starter) {
        this.starter = starter;
    }

    @Override
    View field() {
        return starter.passwordField;
    }
}
