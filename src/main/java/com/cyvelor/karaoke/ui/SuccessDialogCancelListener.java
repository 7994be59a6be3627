/*
 * Broadcasts the sign-in when the success notice is cancelled, for example with Back, so closing
 * it without the button still informs the activity.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;

class SuccessDialogCancelListener implements DialogInterface.OnCancelListener {
    final SignInCallback callback;

    SuccessDialogCancelListener(SignInCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.parent.fragment.broadcastSignIn();
    }
}
