package com.cyvelor.karaoke;

import android.view.View;

class StarterClickListener implements View.OnClickListener
{
    final Starter starter;

    /**
     * StarterClickListener constructor.
     * 
     * @param s Starter
     */
    StarterClickListener(final Starter s)
    {
        starter = s;
    }

    /**
     * Event handless after login button clicked.
     *
     * @param v View
     */
    @Override
    public void onClick(View v)
    {
        // Only opens the dialog. The credentials are sent by LoginSubmitClickListener.
        starter.showSigninDialog();
    }
}
