package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.AuthCallback;
import com.cyvelor.karaoke.api.SessionManager;

class LoginCallback extends AuthCallback
{
    final Starter starter;

    /**
     * Constructor.
     * 
     * @param s Starter
     */
    LoginCallback(final Starter s)
    {
        starter = s;
    }

    /**
     * Implement a callback when login is successful.
     * 
     * @see AuthCallback
     */
    @Override
    public void onLoginSuccess()
    {
        // record login event
        AppController.getInstance().sendLoginEvent(
                SessionManager.getInstance().getUserData().getId());

        // User data must already be set when this runs, since its id is read for the event.
        starter.continueAfterAuth();
    }

    /**
     * Implement a callback when login is failed.
     * 
     * @param message String
     * @see AuthCallback
     */
    @Override
    public void onLoginFailure(String message)
    {
        // Failures go to Starter as a login_error message.
        starter.sendStarterMessage("login_error", message);
    }
}
