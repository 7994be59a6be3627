/*
 * Restarts the stored-login check from the splash screen after a failure, first putting the splash
 * views back into their loading state.
 */
package com.cyvelor.karaoke;

import android.view.View;

class StarterRetryClickListener implements View.OnClickListener
{
    final Starter starter;

    /**
     * StarterRetryClickListener constructor.
     * 
     * @param s Starter
     */
    StarterRetryClickListener(final Starter s)
    {
        starter = s;
    }

    /**
     * Event handless after login check button clicked.
     *
     * @param v View
     */
    @Override
    public void onClick(View v)
    {
        // The message stays INVISIBLE to keep its space, the refresh button is GONE, and the
        // spinner shows during the recheck.
        starter.splashMessage.setVisibility(View.INVISIBLE);
        starter.splashRefresh.setVisibility(View.GONE);
        starter.splashProgress.setVisibility(View.VISIBLE);
        // The views change before the check starts, so the spinner is already showing when its
        // callbacks arrive.
        starter.runLoginCheck();
    }
}
