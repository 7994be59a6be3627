package com.cyvelor.karaoke;

import android.text.Editable;
import android.text.TextWatcher;

class UsernameWatcher implements TextWatcher
{
    final Starter starter;

    /**
     * UsernameWatcher constructor.
     * 
     * @param s Starter
     */
    UsernameWatcher(final Starter s)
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
     * Clears the empty-field mark of the username field once it holds text again.
     *
     * @param s Editable
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        if (s.length() > 0)
        {
            starter.usernameField.setSelected(false);
        }
    }
}
