/*
 * Lets the keyboard's Done action on the password field submit the form. It clears both fields'
 * selected marks, then calls Login's loginClickListener.
 */
package com.cyvelor.karaoke;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    
    final Login login;
    PasswordEditorActionListener(Login login) {
        this.login = login;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        if (v.getId() == login.passwordField.getId()) {
            if (id == EditorInfo.IME_ACTION_DONE) {
                login.passwordField.setSelected(false);
                login.usernameField.setSelected(false);
                login.loginClickListener.onClick(v);
            }
        }  
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    } 
    
}
