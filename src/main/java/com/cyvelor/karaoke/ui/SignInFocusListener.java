/*
 * Runs name and email checks when either sign-up field loses focus. An empty name is skipped, and
 * a non-empty name goes to the server unless a check has already finished. A malformed email is
 * flagged locally in red without a server call. A well-formed one goes to the server unless a
 * check has already finished.
 */
package com.cyvelor.karaoke.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.SessionManager;

class SignInFocusListener implements View.OnFocusChangeListener {
    final SignInDialogFragment fragment;
    final EditText userNameField;
    final TextView userNameAlert;
    final EditText emailField;
    final TextView emailAlert;

    SignInFocusListener(SignInDialogFragment fragment,
        EditText userNameField, TextView userNameAlert, EditText emailField, TextView emailAlert) {
        this.fragment = fragment;
        this.userNameField = userNameField;
        this.userNameAlert = userNameAlert;
        this.emailField = emailField;
        this.emailAlert = emailAlert;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.signin_user_name) {
            if (!hasFocus) {
                String userName = userNameField.getText().toString();
                // nameValid blocks repeat queries; the answer arrives in UserNameCheckCallback.
                if ((userName.length() > 0) && !fragment.nameValid)
                    SessionManager.getInstance().validateUsername(userName, new UserNameCheckCallback(this));
            }
        } else if (v.getId() == R.id.email) {
            if (!hasFocus) {
                String email = emailField.getText().toString();
                if (!SignInDialogFragment.isValidEmail(email)) {
                    emailAlert.setVisibility(View.VISIBLE);
                    emailAlert.setTextColor(Color.RED);
                    emailAlert.setText(fragment.getString(R.string.signin_email_not_valid));
                    // Leaves the same flag state as a server "taken" reply, so pressing Register
                    // shows the email alert for a malformed address.
                    fragment.emailValid = true;
                    fragment.emailAvailable = false;
                } else if ((emailField.length() > 0) && !fragment.emailValid) {
                    SessionManager.getInstance().validateEmail(email, new SignInEmailCheckCallback(this));
                }
            }
        }
    }
}
