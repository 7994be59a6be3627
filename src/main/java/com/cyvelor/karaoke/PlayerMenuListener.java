/*
 * Popup menu click listener for the Player. It returns true for every item, marking each click as
 * handled.
 */
package com.cyvelor.karaoke;

import android.view.MenuItem;
import android.widget.PopupMenu;

class PlayerMenuListener implements PopupMenu.OnMenuItemClickListener {
        
    final Player player;
    PlayerMenuListener(Player player) {
        this.player = player;
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

        default:
            break;            
        }

        return true;
    }
}
