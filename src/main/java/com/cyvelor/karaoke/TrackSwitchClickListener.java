/*
 * Switches the player's track and flips the label of both switch buttons between the on and off
 * strings, choosing the new label from the clicked button's current text.
 */
package com.cyvelor.karaoke;

import android.view.View;
import android.widget.Button;

class TrackSwitchClickListener implements View.OnClickListener
{
    final Player player;

    /**
     * TrackSwitchClickListener constructor.
     * 
     * @param p Player
     */
    TrackSwitchClickListener(final Player p)
    {
        player = p;
    }

    /**
     * Event handler after switch track button clicked.
     *
     * @param v Button view
     * @see android.view.View.OnClickListener
     */
    @Override
    public void onClick(View v)
    {
        Button button = (Button) v;
        if (player.mediaPlayer != null)
        {
            player.mediaPlayer.switchTrack();
        }
        int textId = R.string.switch_track_on;
        // A label of switch_track_on becomes switch_track_off, and any other text becomes
        // switch_track_on. The label still flips when mediaPlayer is null.
        if (button.getText().equals(player.getString(R.string.switch_track_on)))
        {
            textId = R.string.switch_track_off;
        }
        player.switchTrackButton.setText(textId);
        player.fullscreenSwitchTrackButton.setText(textId);
    }
}
