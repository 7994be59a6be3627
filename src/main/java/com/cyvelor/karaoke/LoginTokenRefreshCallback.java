/*
 * Handles the token renewal started by LoginAccessTokenCallback and reaches Login through
 * owner.task: success continues after auth, failure sends new_access_token_fail.
 */
package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.TokenRefreshCallback;

class LoginTokenRefreshCallback implements TokenRefreshCallback {
    
    final LoginAccessTokenCallback owner;
    LoginTokenRefreshCallback(LoginAccessTokenCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.task.login.continueAfterAuth();
    }
    
    @Override
    public void onFailure() {
        owner.task.login.sendEvent("new_access_token_fail");
    }
    
}
