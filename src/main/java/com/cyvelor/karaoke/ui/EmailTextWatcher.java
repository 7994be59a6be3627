/*
 * Watches the sign-in email field; every change clears SignInDialogFragment's emailValid and
 * emailAvailable flags and hides the given alert view.
 */
package com.cyvelor.karaoke.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * An edited email address must be checked again: the check result is dropped and its alert hidden,
 * so SignInFocusListener checks on the next focus loss.
 */
class EmailTextWatcher implements TextWatcher {
    final SignInDialogFragment fragment;
    final TextView alert;

    EmailTextWatcher(SignInDialogFragment fragment, TextView alert) {
        this.fragment = fragment;
        this.alert = alert;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on each change, including text set from code, so both checks are dropped together.
        fragment.emailValid = false;
        fragment.emailAvailable = false;
        alert.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
