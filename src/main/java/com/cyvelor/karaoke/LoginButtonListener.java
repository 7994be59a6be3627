/*
 * Click listener that opens Login's sign-in dialog and keeps no state of its own.
 */
package com.cyvelor.karaoke;

import android.view.View;

class LoginButtonListener implements View.OnClickListener {
    
    final Login login;
    LoginButtonListener(Login login) {
        this.login = login;
    }
    
    @Override
    public void onClick(View v) {
        login.showSigninDialog();
    }
}
