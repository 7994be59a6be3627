package com.cyvelor.karaoke;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the empty-field mark of the username field once it holds text again.
 */
class UsernameTextWatcher implements TextWatcher {

    final Login login;
    UsernameTextWatcher(Login login) {
        this.login = login;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            login.usernameField.setSelected(false);
        }
    }
}
