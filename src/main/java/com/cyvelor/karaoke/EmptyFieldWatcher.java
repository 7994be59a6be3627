/*
 * Base for the login and sign-up field watchers; subclasses only supply the view, and the shared
 * afterTextChanged does the clearing.
 */
package com.cyvelor.karaoke;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Clears the empty-field mark that the login listeners set (setSelected) once the field holds
 * text again. The field is looked up at each change: the watchers are made before onCreate finds it.
 */
abstract class EmptyFieldWatcher implements TextWatcher {

    abstract View field();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only non-empty text clears the mark; emptying the field again does not set it back.
        if (s.length() > 0) {
            field().setSelected(false);
        }
    }
}
