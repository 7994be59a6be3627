/*
 * A bar that drives a PlayerControl and mirrors its state. Two runnables on one Handler keep it
 * current: ControlProgressUpdater refreshes the seek bar, times and pause button about once a
 * second, and ControlHideRunnable hides the bar after show's timeout. The showing, dragging and
 * timeout fields decide which of them stay queued. Subclasses change the layout through
 * getLayoutResource.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvelor.karaoke.R;

/**
 * Playback bar for a PlayerControl: pause/play, next and previous, a seek bar with the current
 * and total time, and the screen's own buttons from the layout. setAnchorView must run before
 * the other calls that touch the bar's views.
 */
public class ControlView extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Rewind and fast-forward steps in milliseconds.
     */
    static final int REWIND_STEP = 5000;
    static final int FORWARD_STEP = 15000;

    PlayerControl player;
    ViewGroup anchor;
    /**
     * Fixed at construction; setAnchorView uses it for the visibility of the rewind and
     * fast-forward buttons.
     */
    final boolean useFastForward;
    /**
     * Read by ControlProgressUpdater to decide whether to run again.
     */
    boolean showing;
    boolean dragging;
    /**
     * The timeout of the last show, reused when a button of the bar is used.
     */
    int timeout;
    /**
     * Kept so they can be applied once the buttons exist, if setListeners comes before
     * setAnchorView.
     */
    View.OnClickListener nextListener;
    View.OnClickListener prevListener;
    ImageButton pauseButton;
    ImageButton fullscreenButton;
    ImageButton nextButton;
    ImageButton prevButton;
    ImageButton rewindButton;
    ImageButton forwardButton;
    SeekBar seekBar;
    TextView currentTimeView;
    TextView totalTimeView;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so the
     * runnables run on that thread.
     */
    Handler handler = new Handler();
    Runnable hideRunnable = new ControlHideRunnable(this);
    Runnable progressUpdater = new ControlProgressUpdater(this);

    /**
     * With useFastForward the bar also gets rewind and fast-forward buttons.
     */
    public ControlView(Context context, boolean useFastForward) {
        super(context);
        this.useFastForward = useFastForward;
    }

    /**
     * Any layout returned here must contain every id setAnchorView looks up, because the views it
     * finds are used without null checks.
     */
    protected int getLayoutResource() {
        return R.layout.control_view;
    }

    /**
     * Inflates the bar into this view and puts this view into the anchor.
     */
    public void setAnchorView(ViewGroup view) {
        anchor = view;
        // Clearing first keeps a second call from stacking a second copy of the layout.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(getLayoutResource(), this, true);
        pauseButton = (ImageButton) findViewById(R.id.control_view_pause);
        pauseButton.setOnClickListener(this);
        fullscreenButton = (ImageButton) findViewById(R.id.control_view_fullscreen);
        nextButton = (ImageButton) findViewById(R.id.control_view_next);
        prevButton = (ImageButton) findViewById(R.id.control_view_prev);
        rewindButton = (ImageButton) findViewById(R.id.control_view_rew);
        forwardButton = (ImageButton) findViewById(R.id.control_view_ffwd);
        rewindButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        rewindButton.setVisibility(useFastForward ? View.VISIBLE : View.GONE);
        forwardButton.setVisibility(useFastForward ? View.VISIBLE : View.GONE);
        // progress is kept in thousandths of the duration
        seekBar = (SeekBar) findViewById(R.id.control_view_progress);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);
        currentTimeView = (TextView) findViewById(R.id.control_view_time_current);
        totalTimeView = (TextView) findViewById(R.id.control_view_time);
        // Applies any listeners set before the buttons existed.
        applyListeners();
        updatePausePlay();
        view.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A null listener hides its button.
     */
    public void setListeners(View.OnClickListener next, View.OnClickListener prev) {
        nextListener = next;
        prevListener = prev;
        applyListeners();
    }

    private void applyListeners() {
        if (nextButton != null) {
            nextButton.setOnClickListener(nextListener);
            nextButton.setVisibility(nextListener != null ? View.VISIBLE : View.GONE);
        }
        if (prevButton != null) {
            prevButton.setOnClickListener(prevListener);
            prevButton.setVisibility(prevListener != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null player detaches the bar: the progress stops and the button shows play.
     */
    public void setMediaPlayer(PlayerControl player) {
        this.player = player;
        updatePausePlay();
        if (showing) {
            // Restarting the updater shows the new player's state at once and resumes the loop,
            // which stops while player is null.
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
        }
    }

    /**
     * Shows the bar and keeps its progress current. A timeout of 0 keeps it until hide();
     * otherwise it hides after timeoutMs.
     */
    public void show(int timeoutMs) {
        timeout = timeoutMs;
        setVisibility(View.VISIBLE);
        showing = true;
        updatePausePlay();
        // Removing before posting keeps at most one updater and one hide runnable queued, so
        // repeated shows don't multiply updates. Each show also restarts the hide countdown.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
        handler.removeCallbacks(hideRunnable);
        if (timeoutMs != 0) {
            handler.postDelayed(hideRunnable, timeoutMs);
        }
    }

    public void hide() {
        // Both runnables are removed, so nothing updates or hides the bar after this.
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(progressUpdater);
        setVisibility(View.GONE);
        showing = false;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    public View getPauseButton() {
        return pauseButton;
    }

    /**
     * Same format as the record player: 65000 ms gives "01:05", 3725000 ms gives "1:02:05".
     */
    String formatTime(int millis) {
        return DateUtils.formatElapsedTime(millis / 1000);
    }

    /**
     * Returns the position shown, or 0 when there is no player or the user is dragging.
     */
    int updateProgress() {
        if (player == null || dragging) {
            return 0;
        }
        int position = player.getPosition();
        // A duration of 0 or less leaves the bar at 0 rather than dividing by zero.
        int duration = player.getDuration();
        // The long math keeps 1000 * position from overflowing int.
        seekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        // A buffered percent from 0 to 100, times 10, matches the max of 1000; for example, 45%
        // gives 450.
        seekBar.setSecondaryProgress(player.getBufferedPercent() * 10);
        totalTimeView.setText(formatTime(duration));
        currentTimeView.setText(formatTime(position));
        return position;
    }

    void updatePausePlay() {
        // pauseButton is null until setAnchorView runs, and setMediaPlayer may come first.
        if (pauseButton != null) {
            pauseButton.setImageResource(player != null && player.isPlaying()
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    private void togglePause() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.play();
            }
        }
        updatePausePlay();
    }

    private void seekBy(int step) {
        if (player != null) {
            // Example: at 12000 ms, rewind asks for 7000 ms; updateProgress then moves the bar
            // without waiting for the updater.
            player.seek(player.getPosition() + step);
            updateProgress();
        }
    }

    @Override
    public void onClick(View v) {
        // The next and previous buttons have their own listeners from setListeners, so their
        // clicks never reach this method.
        if (v == pauseButton) {
            togglePause();
        } else if (v == rewindButton) {
            seekBy(-REWIND_STEP);
        } else if (v == forwardButton) {
            seekBy(FORWARD_STEP);
        }
        // Every click handled here shows the bar again with the last timeout, restarting its hide
        // countdown.
        show(timeout);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && player != null) {
            // 240000 ms at 250 seeks to 60000 ms.
            long newPosition = (long) player.getDuration() * progress / 1000;
            // A seek follows every move of the thumb, not just its release.
            player.seek((int) newPosition);
            currentTimeView.setText(formatTime((int) newPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Stays up while dragging, and the updater does not move the thumb under the finger.
        dragging = true;
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        dragging = false;
        // show restarts the updater and the hide countdown, both stopped when dragging began.
        show(timeout);
    }
}
