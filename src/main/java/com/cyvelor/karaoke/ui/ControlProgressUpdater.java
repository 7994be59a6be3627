/*
 * Runs on ControlView's handler; show and setMediaPlayer post it, and it reschedules itself while
 * the bar is showing.
 */
package com.cyvelor.karaoke.ui;

/**
 * Updates the control view's seek bar, times and pause button, once a second while it is shown
 * and has a player.
 */
class ControlProgressUpdater implements Runnable {
    final ControlView controlView;

    ControlProgressUpdater(ControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void run() {
        int position = controlView.updateProgress();
        controlView.updatePausePlay();
        // When the bar is hidden, has no player or is being dragged, the loop ends; show or
        // setMediaPlayer starts it again.
        if (controlView.showing && controlView.player != null && !controlView.dragging) {
            // Fires again at the next whole second, e.g. at 2350 ms the next update is 650 ms
            // later.
            controlView.handler.postDelayed(this, 1000 - (position % 1000));
        }
    }
}
