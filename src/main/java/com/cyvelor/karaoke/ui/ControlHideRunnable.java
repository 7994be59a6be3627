/*
 * Posted with a delay by ControlView.show, and removed when the bar is shown again, hidden or
 * dragged.
 */
package com.cyvelor.karaoke.ui;

/**
 * Hides the control view when its show timeout has passed.
 */
class ControlHideRunnable implements Runnable {
    final ControlView controlView;

    ControlHideRunnable(ControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void run() {
        controlView.hide();
    }
}
