/*
 * Click listener that calls Player.playNextTrack on every click.
 */
package com.cyvelor.karaoke;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {
    
    final Player player;
    PlayerClickListener(Player player) {
        this.player = player;
    }
    
    @Override
    public void onClick(View v) {
        player.playNextTrack();        
    }
}
