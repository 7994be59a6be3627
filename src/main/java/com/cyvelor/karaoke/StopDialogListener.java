package com.cyvelor.karaoke;

import android.content.DialogInterface;

/**
 * Dialog button that ends the current recording.
 */
class StopDialogListener implements DialogInterface.OnClickListener
{
    final Player player;

    /**
     * StopDialogListener constructor.
     * 
     * @param p Player
     */
    StopDialogListener(final Player p)
    {
        player = p;
    }

    /**
     * Event handler after stop record button clicked.
     * 
     * @param dialog Dialog
     * @param which int
     * @see DialogInterface.OnClickListener
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Stops with false. ExitDialogListener saves the recording instead.
        player.stopRecording(false);
    }
}
