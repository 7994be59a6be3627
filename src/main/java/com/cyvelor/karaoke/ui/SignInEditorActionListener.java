/*
 * Makes the keyboard's Done action press the Register button, so the form is validated and
 * submitted as if tapped.
 */
package com.cyvelor.karaoke.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

class SignInEditorActionListener implements TextView.OnEditorActionListener {
    final SignInDialogFragment fragment;
    final Button button;

    SignInEditorActionListener(SignInDialogFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE)
            button.performClick();
        // Returns false, so the editor's default Done handling still runs after the click.
        return false;
    }
}
