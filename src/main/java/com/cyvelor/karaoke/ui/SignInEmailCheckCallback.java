/*
 * Receives the server's answer on whether an email is free. It writes that answer into the sign-in
 * dialog's emailValid and emailAvailable flags and into the alert text.
 */
package com.cyvelor.karaoke.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvelor.karaoke.R;

class SignInEmailCheckCallback implements com.cyvelor.karaoke.api.EmailCheckCallback {
    /**
     * owner gives access both to the fragment that keeps the flags and to the alert TextView.
     */
    final SignInFocusListener owner;

    SignInEmailCheckCallback(SignInFocusListener owner) {
        this.owner = owner;
    }

    @Override
    public void onEmailChecked(boolean isAvailable) {
        // The email counts as checked whatever the answer; submit then relies on emailAvailable.
        owner.fragment.emailValid = true;
        // Made visible before branching, so both answers leave the alert showing with the text set
        // below.
        owner.emailAlert.setVisibility(View.VISIBLE);
        if (isAvailable) {
            owner.fragment.emailAvailable = true;
            owner.emailAlert.setTextColor(Color.BLUE);
            owner.emailAlert.setText(owner.fragment.getString(R.string.signin_email_available));
        } else {
            owner.fragment.emailAvailable = false;
            owner.emailAlert.setTextColor(Color.RED);
            owner.emailAlert.setText(owner.fragment.getString(R.string.signin_email_not_available));
        }
    }

    /**
     * Flags stay unchanged, so the email is checked again the next time focus leaves it.
     */
    @Override
    public void onEmailCheckFailed() {
        // Do nothing
    }
}
