/*
 * Routes login broadcasts to the Starter activity by the string in the event extra, passing the
 * message extra to the handlers that take one; unknown event values are ignored.
 */
package com.cyvelor.karaoke;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginBroadcastReceiver extends BroadcastReceiver
{
    final Starter starter;

    /**
     * LoginBroadcastReceiver constructor.
     * 
     * @param s Starter
     */
    LoginBroadcastReceiver(final Starter s)
    {
        super();
        starter = s;
    }

    /**
     * Event handless for login broadcast events.
     * 
     * @param context Context
     * @param intent Intent
     * @see Context
     * @see Intent
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String event = intent.getStringExtra("event");
        // The message extra is read for every event but used only for login_error and
        // request_error, so it may be null for the others.
        final String message = intent.getStringExtra("message");
        // Every intent must carry an event extra, since equals is called on it directly.
        if (event.equals("login_error"))
        {
            starter.showLoginError(message);
        }
        else if (event.equals("on_login"))
        {
            starter.returnToInput();
        }
        else if (event.equals("start_home"))
        {
            starter.openHome(0);
        }
        else if (event.equals("success_from_signin"))
        {
            // The processing view is shown before continueAfterAuth on this path, while the direct
            // login callback calls continueAfterAuth without showing it.
            starter.showProcessingView();
            starter.continueAfterAuth();
        }
        else if (event.equals("new_access_token_fail"))
        {
            starter.onTokenRefreshFailed();
        }
        else if (event.equals("request_error"))
        {
            starter.onRequestError(message);
        }
        else if (event.equals("on_anonymous"))
        {
            starter.onSessionReset();
        }
    }
}
