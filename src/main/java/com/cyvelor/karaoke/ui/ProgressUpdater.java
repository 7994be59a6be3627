/*
 * Refreshes the player's seek bar and time labels while a media player exists, reposting itself on
 * the player's handler and stopping once the player is null.
 */
package com.cyvelor.karaoke.ui;

/**
 * Update current time and total time
 */
class ProgressUpdater implements Runnable {
    final RecordPlayer player;

    ProgressUpdater(RecordPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.mediaPlayer != null) {
            int currentMillis = player.mediaPlayer.getCurrentPosition();
            int durationMillis = player.mediaPlayer.getDuration();
            if (player.seekBar != null) {
                if (durationMillis > 0) {
                    // Scales the position to thousandths of the duration in long arithmetic: 30000
                    // ms of 120000 ms gives 250, and int multiplication would overflow after about
                    // 35 minutes.
                    long pos = 1000L * currentMillis / durationMillis;
                    player.seekBar.setProgress((int) pos);
                }
            }

            player.totalTimeView.setText(player.formatTime(durationMillis));
            player.currentTimeView.setText(player.formatTime(currentMillis));

            // Waits until the next whole-second boundary: at 2300 ms it waits 700 ms, so the
            // displayed seconds change on time.
            player.handler.postDelayed(this, 1000 - (currentMillis % 1000));
        }
    }
}
