/*
 * Validates the login form. When both fields are filled, it hides the keyboard, switches Login to
 * its processing view and starts the login with Login's shared loginCallback.
 */
package com.cyvelor.karaoke;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyvelor.karaoke.api.SessionManager;

class LoginSubmitListener implements View.OnClickListener {
    
    final Login login;
    LoginSubmitListener(Login login) {
        this.login = login;
    }
    
    @Override
    public void onClick(View v) {
        String username = login.usernameField.getText().toString();
        String password = login.passwordField.getText().toString();
        
        // Each empty field is marked selected and each filled one unselected, so a mark left by an
        // earlier attempt clears once the field has text.
        if (username.length() == 0) {
            login.usernameField.setSelected(true);
        } else {
            login.usernameField.setSelected(false);
        }
        if (password.length() == 0) {
            login.passwordField.setSelected(true);
        } else {
            login.passwordField.setSelected(false);
        } 
        
        // Nothing is sent unless both fields are non-empty; text of only spaces still counts as
        // filled.
        if (username.length() > 0 && password.length() > 0) { 
            InputMethodManager inputManager = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(login.usernameField.getWindowToken(), 0);
            login.showProcessingView();
            SessionManager.getInstance().login(username, password, login.loginCallback);
        }
    }
    
}
