/*
 * Lets the keyboard's Done key submit the password form by clicking the submit button. Done is
 * reported as handled; any other action returns false and keeps its default handling.
 */
package com.cyvelor.karaoke.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

class PasswordEditorActionListener implements android.widget.TextView.OnEditorActionListener{
	
	final ChangePasswordDialog dialog;
	final Button submitButton;
	
	PasswordEditorActionListener(ChangePasswordDialog dialog, Button submitButton){
		this.dialog = dialog;
		this.submitButton = submitButton;
	}
	
	@Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            handled = true;
            
            
            submitButton.performClick();
            
        }
        
        return handled;

    }
}
