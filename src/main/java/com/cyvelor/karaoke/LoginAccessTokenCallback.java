/*
 * Reacts to the token check that LoginCheckTask starts. A valid token continues after auth, an
 * error posts request_error, and an invalid token starts a renewal handled by
 * LoginTokenRefreshCallback.
 */
package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.AccessTokenCallback;
import com.cyvelor.karaoke.api.ApiRequest;

class LoginAccessTokenCallback implements AccessTokenCallback {
    
    final LoginCheckTask task;
    LoginAccessTokenCallback(LoginCheckTask task) {
        this.task = task;
    }
    
    @Override
    public void onTokenValid() {
        task.login.continueAfterAuth();
    }
    
    @Override
    public void onTokenError(String message) {
        task.login.sendMessage("request_error", message);
    }

    @Override
    public void onTokenInvalid() {
        ApiRequest.renewAccessToken(new LoginTokenRefreshCallback(this));
    }
    
};
