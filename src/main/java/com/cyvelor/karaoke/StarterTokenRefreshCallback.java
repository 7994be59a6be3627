/*
 * Takes the outcome of the renewal that StarterAccessTokenCallback requests after an invalid
 * token. It passes that outcome to Starter, reached through the parent callback and its login
 * task.
 */
package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.TokenRefreshCallback;

class StarterTokenRefreshCallback implements TokenRefreshCallback
{
    /**
     * Used only as a path to loginTask.starter; none of its own state is read.
     */
    final StarterAccessTokenCallback parent;

    /**
     * Constructor.
     * 
     * @param p StarterAccessTokenCallback
     */
    StarterTokenRefreshCallback(final StarterAccessTokenCallback p)
    {
        parent = p;
    }

    /**
     * Implement a callback when access token renewal is successful.
     * 
     * @see TokenRefreshCallback
     */
    @Override
    public void onSuccess()
    {
        // A successful renewal continues exactly as a valid token does.
        parent.loginTask.starter.continueAfterAuth();
    }

    /**
     * Implement a callback when access token renewal is failed.
     * 
     * @see TokenRefreshCallback
     */
    @Override
    public void onFailure()
    {
        // Failure is sent as an event, matched by new_access_token_fail in LoginBroadcastReceiver.
        parent.loginTask.starter.sendEvent("new_access_token_fail");
    }
}
