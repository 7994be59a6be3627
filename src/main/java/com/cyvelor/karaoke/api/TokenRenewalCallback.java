/*
 * Works on the static pendingRetries list owned by ApiRequest and holds no state of its own, so
 * any instance acts the same.
 */
package com.cyvelor.karaoke.api;

import android.content.Intent;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.Starter;

/**
 * Ends the renewal started by handleTokenExpired. A new token replays the requests parked in
 * pendingRetries. Without one they are dropped, the user is signed out and the app starts again
 * from Starter with "message_to_show".
 */
final class TokenRenewalCallback implements TokenRefreshCallback {

    @Override
    public void onSuccess() {
        for (Runnable retry : ApiRequest.pendingRetries) {
            retry.run();
        }
        // Cleared after the loop, so each parked request runs once per renewal.
        ApiRequest.pendingRetries.clear();
    }

    @Override
    public void onFailure() {
        ApiRequest.pendingRetries.clear();
        SessionManager.getInstance().logout();

        AppController app = AppController.getInstance();
        Intent intent = new Intent(app, Starter.class);
        intent.putExtra("message_to_show", app.getString(R.string.session_expired_message));
        // NEW_TASK is required to start an activity from the application context, and CLEAR_TASK
        // drops the screens already open.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }
}
