package com.cyvelor.karaoke;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyvelor.karaoke.api.SessionManager;

class LoginSubmitClickListener implements View.OnClickListener
{
    final Starter starter;

    /**
     * LoginSubmitClickListener constructor.
     * 
     * @param s Starter
     */
    LoginSubmitClickListener(final Starter s)
    {
        starter = s;
    }

    /**
     * Event handless after login submit button clicked.
     *
     * @param v Button
     */
    @Override
    public void onClick(View v)
    {
        String enteredEmail = starter.usernameField.getText().toString();
        String enteredPassword = starter.passwordField.getText().toString();

        // check email entered by user
        if (enteredEmail.length() == 0)
        {
            // Selected marks an empty field. Each field is checked separately, so both can be
            // flagged together.
            starter.usernameField.setSelected(true);
        }
        else
        {
            starter.usernameField.setSelected(false);
        }

        // check password entered by user
        if (enteredPassword.length() == 0)
        {
            starter.passwordField.setSelected(true);
        }
        else
        {
            starter.passwordField.setSelected(false);
        }

        // Sent only when both fields are non-empty. No format check is done here.
        if (enteredEmail.length() > 0 && enteredPassword.length() > 0)
        {
            // hide keyboard and log in by user
            InputMethodManager imm = (InputMethodManager) starter
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden via the username field's window token, which both fields
            // share.
            imm.hideSoftInputFromWindow(starter.usernameField.getWindowToken(), 0);

            // show loading indicator
            starter.showProcessingView();
            // The result comes back through starter.loginCallback.
            SessionManager.getInstance().login(enteredEmail, enteredPassword,
                    starter.loginCallback);
        }
    }
}
