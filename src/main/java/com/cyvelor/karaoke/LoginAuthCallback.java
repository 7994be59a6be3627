/*
 * Finishes a successful login by recording on the saved user data whether it was a Facebook
 * account, sending the matching login event with the user id, and then calling Login's
 * startSignIn. A failure is posted as login_error with its message.
 */
package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.AuthCallback;
import com.cyvelor.karaoke.api.SessionManager;

class LoginAuthCallback extends AuthCallback {
    
    final Login login;
    LoginAuthCallback(Login login) {
        super();
        this.login = login;
    }
    
    @Override
    public void onLoginSuccess() {
        // The facebookLogin flag is cleared here, so a later password login is not counted as
        // Facebook.
        if (login.facebookLogin) {
            login.facebookLogin = false;
            SessionManager.getInstance().getUserData().setFacebookAccount(true);
            SessionManager.getInstance().saveUserData();
            AppController.getInstance().sendFacebookLoginEvent(SessionManager.getInstance().getUserData().getId());
        } else {
            SessionManager.getInstance().getUserData().setFacebookAccount(false);
            SessionManager.getInstance().saveUserData();
            AppController.getInstance().sendLoginEvent(SessionManager.getInstance().getUserData().getId());

        }
        login.startSignIn();
    }

    @Override
    public void onLoginFailure(String message) {
        login.sendMessage("login_error", message);
    }
    
}
