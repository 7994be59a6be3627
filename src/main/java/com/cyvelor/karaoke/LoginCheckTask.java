/*
 * Checks off the UI thread whether a stored session is valid. Back on the UI thread, a valid
 * session has its access token verified through LoginAccessTokenCallback, and no session sends
 * on_anonymous.
 */
package com.cyvelor.karaoke;

import android.os.AsyncTask;

import com.cyvelor.karaoke.api.SessionManager;

class LoginCheckTask extends AsyncTask<Void, Void, Boolean> {   
    
    final Login login;
    LoginCheckTask(Login login) {
        super();
        this.login = login;
    }
    
    protected Boolean checkLoggedIn(Void... params) {
        return SessionManager.getInstance().hasValidSession();
    }
    
    /**
     * Runs on the UI thread from onPostExecute, and the super call is AsyncTask's empty default
     * hook.
     */
    protected void handleLoginResult(Boolean result) {
        super.onPostExecute(result);
        
        if (result) {
            SessionManager.getInstance().checkAccessToken(new LoginAccessTokenCallback(this));
        } else {
            login.sendEvent("on_anonymous");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return checkLoggedIn(params);
    }
    @Override
    protected void onPostExecute(Boolean result) {
        handleLoginResult(result);
    }
    
}
