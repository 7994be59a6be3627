package com.cyvelor.karaoke;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener
{
    final Starter starter;

    /**
     * LoginEditorActionListener constructor.
     * 
     * @param s Starter
     */
    LoginEditorActionListener(final Starter s)
    {
        starter = s;
    }

    /**
     * Event handler after pressing done button in virtual keyboard.
     *
     * @param tv TextView
     * @param actionId int
     * @param event KeyEvent
     * @see TextView.OnEditorActionListener
     */
    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent event)
    {
        // Only Done on the password field submits. Other fields and actions fall through.
        if ((tv.getId() == starter.passwordField.getId()) && (actionId == EditorInfo.IME_ACTION_DONE))
        {
            // Clears both empty-field marks before submitting, which sets them again if still
            // empty.
            starter.passwordField.setSelected(false);
            starter.usernameField.setSelected(false);
            starter.loginClickListener.onClick(tv);
        }
        // Returns false, so the action is not consumed and default handling still runs.
        return false;
    }
}
