/*
 * Handles the online check of a stored token for StarterLoginCheckTask and reaches the Starter
 * activity through that task. A valid token lets startup continue, and a failed check reports an
 * error to Starter. An invalid token starts a renewal, and StarterTokenRefreshCallback reports its
 * result through this object.
 */
package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.AccessTokenCallback;
import com.cyvelor.karaoke.api.ApiRequest;

class StarterAccessTokenCallback implements AccessTokenCallback
{
    /**
     * StarterTokenRefreshCallback also reads this field to reach the same Starter.
     */
    final StarterLoginCheckTask loginTask;

    /**
     * Constructor.
     * 
     * @param lt StarterLoginCheckTask
     */
    StarterAccessTokenCallback(final StarterLoginCheckTask lt)
    {
        loginTask = lt;
    }

    /**
     * Implement a callback when access token is valid.
     * 
     * @see AccessTokenCallback
     */
    @Override
    public void onTokenValid()
    {
        // A valid token continues exactly as a fresh login does.
        loginTask.starter.continueAfterAuth();
    }

    /**
     * Implement a callback when failed to check access token.
     * 
     * @param message String
     * @see AccessTokenCallback
     * @see String
     */
    @Override
    public void onTokenError(String message)
    {
        // Check errors send request_error, whereas a failed renewal sends new_access_token_fail.
        loginTask.starter.sendStarterMessage("request_error", message);
    }

    /**
     * Implement a callback when access token is invalid.
     * 
     * @see AccessTokenCallback
     */
    @Override
    public void onTokenInvalid()
    {
        // An invalid token triggers a single renewal, whose outcome StarterTokenRefreshCallback handles.
        ApiRequest.renewAccessToken(new StarterTokenRefreshCallback(this));
    }
}
