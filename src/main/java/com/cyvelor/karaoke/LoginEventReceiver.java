package com.cyvelor.karaoke;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Routes local event broadcasts to Login by their "event" extra. Unmatched events do nothing, and
 * "start_home" returns RESULT_OK to Home, which opened Login for result.
 */
class LoginEventReceiver extends BroadcastReceiver {
    
    final Login login;
    LoginEventReceiver(Login login) {
        this.login = login;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String eventType = intent.getStringExtra("event");
        String message = intent.getStringExtra("message");
        
        // A broadcast without an "event" extra leaves eventType null, and this call throws.
        if (eventType.equals("login_error")) {
            login.showLoginError(message);
        }else if (eventType.equals("on_login")) {
            login.returnToInput();
        } else if (eventType.equals("request_error")) {
            login.onRequestError(message);
        } else if (eventType.equals("new_access_token_fail")) {
            login.onTokenRefreshFailed();
        } else if (eventType.equals("success_from_signin")) {
            login.startSignIn();
        } else if (eventType.equals("start_home")) {
            login.continueAfterAuth();
        } else if (eventType.equals("on_anonymous")) {
            login.onSessionReset();
        }
    }
    
};
