/*
 * Runs the stored-session lookup for Starter on a background thread and acts on its result on the
 * main thread. A stored session leads to an online token check through StarterAccessTokenCallback,
 * and no session sends on_anonymous to Starter. The AsyncTask hooks only forward to checkLogin and
 * onLoginChecked.
 */
package com.cyvelor.karaoke;

import android.os.AsyncTask;

import com.cyvelor.karaoke.api.SessionManager;

class StarterLoginCheckTask extends AsyncTask<Void, Void, Boolean>
{
    /**
     * StarterAccessTokenCallback and StarterTokenRefreshCallback reach Starter through this field.
     */
    final Starter starter;

    /**
     * StarterLoginCheckTask constructor.
     */
    StarterLoginCheckTask(final Starter s)
    {
        starter = s;
    }

    /**
     * Implement checking the stored user login.
     *
     * @param params n/a
     * @return true if user authenticated or false if not logged in
     * @see Boolean
     */
    protected Boolean checkLogin(Void... params)
    {
        // Runs in the background via doInBackground.
        return SessionManager.getInstance().hasValidSession();
    }

    /**
     * Handles the authentication response.
     *
     * @param result (true) if user authenticated in previous session
     * @see Boolean
     */
    protected void onLoginChecked(Boolean result)
    {
        // AsyncTask's own onPostExecute does nothing, so this call does not change the outcome.
        super.onPostExecute(result);
        // The Boolean is unboxed here; true means hasValidSession found a stored session.
        if (result)
        {
            // A stored session is still checked online. An invalid token leads to a renewal in
            // StarterAccessTokenCallback.
            SessionManager.getInstance().checkAccessToken(new StarterAccessTokenCallback(this));
        }
        else
        {
            // no stored login session
            starter.sendEvent("on_anonymous");
        }
    }

    /**
     * Check if a login session is stored.
     *
     * @param params n/a
     * @return true if a stored session exists
     * @see AsyncTask
     */
    @Override
    protected Boolean doInBackground(Void... params)
    {
        // Session lookup runs off the main thread.
        return checkLogin(params);
    }

    /**
     * Handles the authentication response at startup.
     *
     * @param result (true) if user authenticated in previous session
     * @see Boolean
     */
    @Override
    protected void onPostExecute(Boolean result)
    {
        // Runs on the main thread with the lookup result.
        onLoginChecked(result);
    }
}
