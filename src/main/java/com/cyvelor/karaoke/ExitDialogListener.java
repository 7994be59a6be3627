package com.cyvelor.karaoke;

import android.content.DialogInterface;

/**
 * Dialog button that ends recording by saving it.
 */
class ExitDialogListener implements DialogInterface.OnClickListener
{
    final Player player;

    /**
     * ExitDialogListener constructor.
     * 
     * @param p Player
     */
    ExitDialogListener(final Player p)
    {
        player = p;
    }

    /**
     * Event handler after stop record and exit button clicked.
     * 
     * @param dialog Dialog
     * @param which int
     * @see DialogInterface.OnClickListener
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Saves rather than calling stopRecording(false) as StopDialogListener does.
        player.saveRecording();
    }
}
