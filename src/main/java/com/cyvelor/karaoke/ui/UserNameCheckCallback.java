/*
 * Applies the server's username availability answer to the sign-up dialog. It marks the check as
 * done, records availability, and shows a blue "available" or red "taken" message under the name
 * field. A failed check changes nothing, so the name stays unchecked and losing focus again
 * retries.
 */
package com.cyvelor.karaoke.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.UsernameCheckCallback;

class UserNameCheckCallback implements UsernameCheckCallback {
    final SignInFocusListener owner;

    UserNameCheckCallback(SignInFocusListener owner) {
        this.owner = owner;
    }

    @Override
    public void onUsernameChecked(boolean isAvailable) {
        // Set on either answer, so the focus listener will not query this name again.
        owner.fragment.nameValid = true;
        owner.userNameAlert.setVisibility(View.VISIBLE);
        if (isAvailable) {
            owner.fragment.nameAvailable = true;
            owner.userNameAlert.setTextColor(Color.BLUE);
            owner.userNameAlert.setText(owner.fragment.getString(R.string.signin_user_name_available));
        } else {
            owner.fragment.nameAvailable = false;
            owner.userNameAlert.setTextColor(Color.RED);
            owner.userNameAlert.setText(owner.fragment.getString(R.string.signin_user_name_not_available));
        }
    }

    @Override
    public void onUsernameCheckFailed() {
        // Do nothing
    }
}
