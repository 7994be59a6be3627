/*
 * Points the shared EmptyFieldWatcher logic at Starter's usernameField, which is read from that
 * activity on every text change.
 */
package com.cyvelor.karaoke;

import android.view.View;

/**
 * Clears the empty-field mark of the username field once it holds text again.
 */
class UsernameWatcher extends EmptyFieldWatcher {

    final Starter starter;

    UsernameWatcher(Starter starter) {
        this.starter = starter;
    }

    @Override
    View field() {
        return starter.usernameField;
    }
}
