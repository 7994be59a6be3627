/*
 * Turns the Player's auto-hide off while the watched view has focus. When focus is lost, it turns
 * auto-hide back on and closes the soft keyboard for that view's window.
 */
package com.cyvelor.karaoke;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PlayerFocusListener implements View.OnFocusChangeListener {
         
    final Player player;
    PlayerFocusListener(Player player) {
        this.player = player;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            player.setAutoHide(false);
        } else {
            player.setAutoHide(true);
            InputMethodManager inputManager = (InputMethodManager) player.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);                
        }
    }
}
