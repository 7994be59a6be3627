/*
 * Decides what the record button does from two states read at tap time: whether the session user
 * is a guest, and whether the Player's recorder is running. Guests get a dialog; other users
 * either stop through a confirmation or start at once.
 */
package com.cyvelor.karaoke;

import android.view.View;

import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.ui.DialogUtils;

/**
 * Record button handler. Recording is gated on a registered account.
 */
class RecordButtonClickListener implements View.OnClickListener
{
    /**
     * The Player whose recorder and dialogs are used; it is fixed at construction.
     */
    final Player player;

    /**
     * RecordButtonClickListener constructor.
     * 
     * @param p Player
     */
    RecordButtonClickListener(final Player p)
    {
        player = p;
    }

    /**
     * Event handler after recording button clicked.
     * 
     * @param v Button view
     * @see View.OnClickListener
     */
    @Override
    public void onClick(View v)
    {
        // only registered users can record song
        if (SessionManager.getInstance().getUserData().isGuest())
        {
            // Unregistered users get the lock dialog and never reach the recorder.
            DialogUtils.showRecordLockDialog(player);
        }
        else
        {
            // begin or stop sound recording by user
            if (player.recorder.isRecording())
            {
                // Stopping goes through confirmStopRecording, while starting begins at once.
                player.confirmStopRecording();
            }
            else
            {
                // Reached only for a registered user whose recorder is idle.
                player.startRecording();
            }
        }
    }
}
