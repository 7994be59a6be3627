/*
 * Validates the sign-up form when Register is pressed; if every check passes, it shows a progress
 * dialog and submits the registration. Checks run in a fixed order and only the first failure
 * appears in the alert line: name taken, email taken or malformed, any empty field, bad email
 * format, password shorter than six characters, and finally a password and confirmation that
 * differ.
 */
package com.cyvelor.karaoke.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.util.AppUtils;

class SignInClickListener implements View.OnClickListener {
    final SignInDialogFragment fragment;
    final EditText userNameField, emailField, passwordField, confirmField;
    final TextView alertView;

    SignInClickListener(SignInDialogFragment fragment,
            EditText userNameField, EditText emailField, EditText passwordField, EditText confirmField, TextView alertView) {
        this.fragment = fragment;
        this.userNameField = userNameField;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.alertView = alertView;
    }

    @Override
    public void onClick(View v) {
        // Clearing focus fires the focused field's focus-lost listener. Any check it starts
        // answers later, so this press still uses the current flags.
        AppUtils.hideKeyboard(fragment.getActivity(), userNameField);
        userNameField.clearFocus();
        emailField.clearFocus();
        passwordField.clearFocus();
        confirmField.clearFocus();

        String userName = userNameField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        String confirm = confirmField.getText().toString();

        // The valid flags mean a check has finished, so the alert fires only for a value reported
        // unavailable. A name never checked passes this step.
        if (fragment.nameValid && !fragment.nameAvailable)
            alertView.setText(fragment.getString(R.string.signin_invalid_user_name_alert));
        else if (fragment.emailValid && !fragment.emailAvailable)
            alertView.setText(fragment.getString(R.string.signin_invalid_email_alert));
        else if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(email) ||
                TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm)) {
            // Any of the four fields is empty; whitespace-only text counts as filled, since
            // isEmpty checks length only.
            alertView.setText(fragment.getString(R.string.signin_missing_alert));
        } else if (!SignInDialogFragment.isValidEmail(email)) {
            // Uses the same pattern check as the focus listener; after it, a 6-character password
            // passes the length check and a 5-character one fails.
            alertView.setText(fragment.getString(R.string.signin_invalid_email));
        } else if (password.length() < 6)
            alertView.setText(fragment.getString(R.string.password_length_alert));
        else if (!password.equals(confirm))
            alertView.setText(fragment.getString(R.string.confirm_password_mismatch));
        else {
            // Clears any earlier alert before submitting.
            alertView.setText("");
            // Show progress dialog while registering
            ProgressDialogFragment progress = new ProgressDialogFragment();
            // SignInCallback dismisses this dialog on either result.
            progress.show(fragment.getActivity().getSupportFragmentManager(), "ProgressDialogFragment");
            // The callback gets this listener so it can reach the dialog fragment.
            SessionManager.getInstance().register(userName, email, password, new SignInCallback(this, progress));
        }
    }
}
