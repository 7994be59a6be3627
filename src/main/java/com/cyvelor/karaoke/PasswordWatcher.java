package com.cyvelor.karaoke;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordWatcher implements TextWatcher
{
    final Starter starter;

    /**
     * PasswordWatcher constructor.
     * 
     * @param s Starter
     */
    PasswordWatcher(final Starter s)
    {
        starter = s;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    /**
     * Clears the empty-field mark of the password field once it holds text again.
     *
     * @param s Editable
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        if (s.length() > 0)
        {
            starter.passwordField.setSelected(false);
        }
    }
}
