/*
 * Broadcasts the sign-in when a button of the success notice is pressed; the cancel listener
 * covers cancelling the notice instead.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;

class SuccessDialogClickListener implements DialogInterface.OnClickListener {
    final SignInCallback callback;

    SuccessDialogClickListener(SignInCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.parent.fragment.broadcastSignIn();
    }
}
