/*
 * Handles the registration result. On success it closes the progress and sign-up dialogs and shows
 * a notice, and both pressing its button and cancelling it broadcast the sign-in. On failure it
 * closes only the progress dialog and shows the error, leaving the form open for another try.
 */
package com.cyvelor.karaoke.ui;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.RegisterCallback;

class SignInCallback implements RegisterCallback {
    final SignInClickListener parent;
    final ProgressDialogFragment progress;

    SignInCallback(SignInClickListener parent, ProgressDialogFragment progress) {
        this.parent = parent;
        this.progress = progress;
    }

    @Override
    public void onRegisterSuccess() {
        progress.dismiss();
        parent.fragment.dismiss();
        DialogUtils.showMessageDialog(parent.fragment.getString(R.string.notice),
                parent.fragment.getString(R.string.signin_success_message),
                parent.fragment.getActivity(), new SuccessDialogClickListener(this))
                .setOnCancelListener(new SuccessDialogCancelListener(this));
    }

    @Override
    public void onRegisterFailure(String error) {
        progress.dismiss();
        DialogUtils.showMessageDialog(parent.fragment.getString(R.string.signin_error),
                error, parent.fragment.getActivity());
    }
}
