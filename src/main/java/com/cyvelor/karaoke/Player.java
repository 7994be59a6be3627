/*
 * Activity that plays a queue of karaoke tracks on a video surface and lets the user record over
 * them, search for more songs and share them. onCreate takes the starting track from
 * AppController, seeds the queue with it and builds two control views: an inline one and a
 * fullscreen one laid over the video. onCreate finishes early when no track is set. The first
 * onResume creates the BasePlayer, binds it to both control views and calls playTrack. playTrack
 * either loads a downloaded file directly or requests a play URL from the API. activeControlView
 * follows the fullscreen state. hideHandler carries the delayed runnables that
 * scheduleHideControls posts and cancelHideControls removes.
 */
package com.cyvelor.karaoke;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.model.PlayUrl;
import com.cyvelor.karaoke.model.Track;
import com.cyvelor.karaoke.ui.ControlView;
import com.cyvelor.karaoke.ui.CustomSearchView;
import com.cyvelor.karaoke.ui.FullscreenControlView;
import com.cyvelor.karaoke.ui.LoadingOverlay;
import com.cyvelor.karaoke.ui.RecordButton;
import com.cyvelor.karaoke.ui.SearchListener;
import com.cyvelor.karaoke.ui.SlidingTabLayout;
import com.cyvelor.karaoke.ui.SongDetails;
import com.cyvelor.karaoke.ui.SectionHeaderTrack;
import com.cyvelor.karaoke.ui.SuggestionCursorAdapter;
import com.cyvelor.karaoke.ui.TrackAdapter;
import com.cyvelor.karaoke.ui.TrackQueueAdapter;
import com.cyvelor.karaoke.ui.TrackSearchController;
import com.cyvelor.karaoke.util.BasePlayer;
import com.cyvelor.karaoke.util.ExoVideoPlayer;
import com.cyvelor.karaoke.util.MediaPlayerVideo;
import com.cyvelor.karaoke.util.SongRecorder;

public class Player extends FullScreenActivity implements SurfaceHolder.Callback, SearchListener {
    /**
     * The share text is the track's url, or a fixed share address when url is null. The send
     * intent is wrapped in a chooser so the user picks the target app. The clear-when-task-reset
     * flag lets the chosen app's screen be dropped from this task when the task is reset.
     */
    public static Intent createShareIntent(Track track) {
        String url = track.url != null ? track.url : "http://karaoke-share.example/";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Hát cùng Karaokee");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        return Intent.createChooser(intent, "Chia sẻ qua!");
    }

    /**
     * Root layout whose orientation applyOrientationLayout flips: vertical in portrait, horizontal
     * in landscape.
     */
    LinearLayout playerContainer;
    /**
     * Last toast from showToast, kept so a new message cancels the old one instead of waiting
     * behind it.
     */
    private Toast toast;
    LinearLayout playerView;
    LinearLayout playerFragment;
    ViewPager fragmentPager;
    FragmentPagerAdapter pagerAdapter;
    /**
     * Play queue that holds the current position. It is also handed to Search through
     * AppController under "key_play_list", so tracks picked there are appended to this same
     * adapter.
     */
    TrackQueueAdapter playList;
    /**
     * Track list reloaded at creation only in Offline mode; in Online mode playTrack selects the
     * current track in it.
     */
    TrackAdapter trackLibrary;
    SurfaceView videoSurface;
    ViewGroup videoWrapper;
    LoadingOverlay videoOverlay;
    SongRecorder recorder;
    RecordButton fullscreenRecordButton;
    RecordButton recordButton;
    Button switchTrackButton;
    Button fullscreenSwitchTrackButton;
    /**
     * Built in playTrack for downloaded tracks from the track's id and file path.
     */
    PlayUrl currentPlayUrl;
    /**
     * One instance shared by both record buttons, so inline and fullscreen recording follow the
     * same path.
     */
    View.OnClickListener recordClickListener = new RecordButtonClickListener(this);
    /**
     * Drives the search item of the action-bar menu; both controllers report queries back to this
     * activity as its SearchListener.
     */
    TrackSearchController optionsMenuHelper;
    /**
     * Tied to the fullscreen control's search view and fed suggestions through a cursor adapter
     * over TrackSearchController.COLUMNS.
     */
    TrackSearchController searchSuggestions;
    /**
     * Set in onCreate from AppController and replaced on each playTrack by the queue's current
     * track. showTrackDetails, shareTrack and stopRecording check it for null.
     */
    Track currentTrack;
    /**
     * Online unless the "play_mode" extra names another constant; valueOf throws
     * IllegalArgumentException for a name PlaybackMode lacks.
     */
    PlaybackMode playMode;
    Handler mainHandler;
    /**
     * Player position captured in releaseMediaPlayer just before the release thread starts.
     */
    int savedPosition;
    View controlViewWrapper;

    ControlView controlView;
    /**
     * Whichever control view matches the fullscreen state; togglePlayback, onResume and
     * onFullScreenChanged show this one.
     */
    ControlView activeControlView;
    FullscreenControlView fullscreenControlView;
    /**
     * Null until the first onResume; surfaceDestroyed and releaseMediaPlayer guard against that.
     */
    BasePlayer mediaPlayer;
    ViewGroup controlAnchor;

    /**
     * Aliases the handler inherited from the base activity, so every post and removal of the
     * runnables below goes through one handler and cancelHideControls can remove what
     * scheduleHideControls posted.
     */
    Handler hideHandler = handler;

    /**
     * The runnable scheduleHideControls posts after its delay.
     */
    Runnable nowPlayingUpdater = new NowPlayingUpdater(this);

    Runnable nextTrackUpdater = new NextTrackUpdater(this);

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Attaches the surface each time it is created. This relies on mediaPlayer already
        // existing; unlike surfaceDestroyed, there is no null check here.
        mediaPlayer.setSurfaceView(videoSurface);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Detaches the surface so the player stops drawing to it. The null check covers a destroy
        // that comes before any player was created.
        if (mediaPlayer != null) {
            mediaPlayer.clearSurfaceView();
        }
    }

    final void showTrackDetails() {
        if (currentTrack != null)
            SongDetails.show(this, currentTrack);
    }

    /**
     * Cancelling the previous toast first makes rapid messages replace each other instead of
     * stacking up.
     */
    void showToast(String str) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Pauses a playing track or resumes a paused one, then shows the active controls so they
     * reflect the new state.
     */
    final void togglePlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.play();
        }
        activeControlView.show(0);
    }

    /**
     * On API 16 (JELLY_BEAN) or later, the "exo_player" preference picks the implementation and
     * defaults to true, so ExoVideoPlayer is used unless the user turned it off. Below API 16,
     * MediaPlayerVideo is always used. This needs controlView and fullscreenControlView from
     * onCreate, since both are bound to the new player.
     */
    private void initMediaPlayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean useExoPlayer = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("exo_player", true);
            if (useExoPlayer) {
                mediaPlayer = new ExoVideoPlayer(this, mainHandler);
            } else {
                mediaPlayer = new MediaPlayerVideo(this, mainHandler);
            }
        } else {
            mediaPlayer = new MediaPlayerVideo(this, mainHandler);
        }
        controlView.setMediaPlayer(mediaPlayer);
        fullscreenControlView.setMediaPlayer(mediaPlayer);
    }

    /**
     * Both control views are unbound first so they stop driving the player. The position is saved,
     * then a PlayerReleaseThread is started with this activity. The mediaPlayer field itself is
     * not cleared here.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            controlView.setMediaPlayer(null);
            fullscreenControlView.setMediaPlayer(null);
            savedPosition = mediaPlayer.getPosition();
            new PlayerReleaseThread(this).start();
        }
    }

    /**
     * Cancelling first leaves at most one pending post. The delay is 30 * 1000 = 30000 ms, i.e. 30
     * seconds. It runs on entering fullscreen, when the system UI hides in fullscreen, and on each
     * track change in fullscreen.
     */
    private void scheduleHideControls() {
        cancelHideControls();
        hideHandler.postDelayed(nowPlayingUpdater, 30 * 1000);
    }

    View infoView;

    TextView infoName;

    TextView infoArtist;

    /**
     * Removes all three delayed runnables, whether posted or not, and hides the title/artist info
     * view.
     */
    final void cancelHideControls() {
        hideHandler.removeCallbacks(nowPlayingUpdater);
        hideHandler.removeCallbacks(nextTrackUpdater);
        hideHandler.removeCallbacks(hideTitleFader);
        infoView.setVisibility(View.GONE);
    }

    @Override
    protected View getFullScreenTarget() {
        return findViewById(R.id.player_container);
    }

    // Lays out the video and the tab pages for the given screen orientation.
    public void applyOrientationLayout(int orientation) {
        // Portrait stacks the video above the tab pages: the video wraps its content and the pages
        // fill the rest through height 0 with weight 1. Landscape puts them side by side,
        // splitting the width by the two integer weight resources. Any other orientation value
        // leaves the layout as it is.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                playerContainer.setOrientation(LinearLayout.VERTICAL);
                playerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                playerFragment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
                        0, 1));
                controlAnchor.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                playerContainer.setOrientation(LinearLayout.HORIZONTAL);
                playerView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, getResources().getInteger(R.integer.player_width_weight)));
                playerFragment.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, getResources().getInteger(R.integer.content_width_weight)));
                controlAnchor.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                findViewById(R.id.view_divider).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onTrackQuery(String query) {
        // Opens Search with the query and the from-player flag. The queue is passed through
        // AppController so Search can append to it, and 1133 is the request code.
        Intent intentSearch = new Intent(Player.this, com.cyvelor.karaoke.Search.class);
        Bundle bundle = new Bundle();
        bundle.putString("search_keyword", query);
        bundle.putBoolean("is_search_from_player", true);
        intentSearch.putExtras(bundle);
        AppController.getInstance().putData("key_play_list", playList);
        startActivityForResult(intentSearch, 1133);
    }

    @Override
    protected void onFullScreenChanged(boolean fullScreen) {
        // Fullscreen hides the tab pages and inline controls, makes the fullscreen controls
        // active, centres the video on black and starts the 30 s timer. Leaving fullscreen
        // reverses each step and cancels the timer. The final show(0) shows whichever view is now
        // active.
        if (fullScreen) {
            playerFragment.setVisibility(View.GONE);
            controlViewWrapper.setVisibility(View.GONE);
            playerContainer.setGravity(Gravity.CENTER_VERTICAL);
            controlView.hide();
            activeControlView = fullscreenControlView;
            playerView.setGravity(Gravity.CENTER);
            playerView.setBackgroundColor(Color.BLACK);
            scheduleHideControls();
        } else {
            playerFragment.setVisibility(View.VISIBLE);
            controlViewWrapper.setVisibility(View.VISIBLE);
            playerContainer.setGravity(Gravity.TOP);
            fullscreenControlView.hide();
            activeControlView = controlView;
            playerView.setGravity(Gravity.TOP);
            playerView.setBackgroundColor(getResources().getColor(R.color.main_background));
            cancelHideControls();
        }
        activeControlView.show(0);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // Acts only in fullscreen: visible system UI shows the controls and stops the timer,
        // hidden UI hides them and restarts it.
        if (!fullScreen) {
            return;
        }
        if (visible) {
            fullscreenControlView.showControls();
            cancelHideControls();
        } else {
            fullscreenControlView.hideControls();
            scheduleHideControls();
        }
    }

    /**
     * Does nothing when not recording. Both record buttons are reset either way. A successful stop
     * saves the recording, shows a toast and sends a record event with the track name; otherwise
     * stopRecording(false) is called.
     */
    public void stopRecording(boolean success) {
        if (recorder.isRecording()) {
            fullscreenRecordButton.cancelAndShow();
            recordButton.cancelAndShow();
            if (success) {
                recorder.stopRecording();
                Toast.makeText(this, getString(R.string.record_save_message), Toast.LENGTH_SHORT).show();
                if (currentTrack != null)
                    AppController.getInstance().sendRecordEvent(currentTrack.name);
            } else {
                recorder.stopRecording(false);
            }
        }
    }

    public void setupSearchView() {
        optionsMenuHelper = new TrackSearchController(this, this);
        searchSuggestions = new TrackSearchController(this, this,
                new SuggestionCursorAdapter(this, this, new MatrixCursor(TrackSearchController.COLUMNS)));
        // The search view starts collapsed and without focus, so entering the player does not open
        // the keyboard.
        CustomSearchView searchView = (CustomSearchView) fullscreenControlView.findViewById(R.id.control_view_search);
        searchView.setOnQueryTextFocusChangeListener(new PlayerFocusListener(this));
        searchView.setIconified(true);
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint("Tìm kiếm");
        searchView.clearFocus();
        CustomSearchView.SearchAutoComplete autoComplete = searchView.getQueryTextView();
        // The suggestion dropdown is anchored to the search view itself, with its own background
        // colour.
        autoComplete.setDropDownAnchor(searchView.getId());
        autoComplete.setDropDownBackgroundResource(R.color.search_popup_background);
        searchSuggestions.setSearchView(searchView);
    }

    public void shareTrack() {
        if (currentTrack != null) {
            startActivity(createShareIntent(currentTrack));
        }
    }

    public void playNextTrack() {
        // A negative index means the queue has no next track, so playback stays as it is.
        int index = playList.getNextPosition();
        if (index >= 0)
            playTrack(index);
    }

    public void confirmStopRecording() {
        // Three choices: save goes to ExitDialogListener, delete goes to StopDialogListener, and
        // continue has no listener, so the dialog just closes and recording goes on.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.stop_recording_asking))
                .setNeutralButton(getString(R.string.save), new ExitDialogListener(this))
                .setNegativeButton(getString(R.string.continue_msg), null)
                .setPositiveButton(getString(R.string.delete), new StopDialogListener(this))
                .create().show();
    }

    public void startRecording() {
        // The recorder receives the current track. On success both record buttons schedule their
        // reset; on failure only an error toast appears.
        if (recorder.startRecording(currentTrack)) {
            fullscreenRecordButton.scheduleReset();
            recordButton.scheduleReset();
            Toast.makeText(this, getString(R.string.record_start_message), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.record_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    public void saveRecording() {
        stopRecording(true);
    }

    public void playTrack(int index) {
        // A running recording is saved before the track changes, so it holds only the track that
        // was playing and its record event names that track.
        if (recorder.isRecording()) {
            saveRecording();
        }
        // The queue position moves first so getCurrentTrack returns the chosen track, e.g. index 2
        // makes the third queued track current.
        playList.setCurrentPosition(index);
        currentTrack = playList.getCurrentTrack();
        getSupportActionBar().setTitle(currentTrack.name);
        getSupportActionBar().setSubtitle(currentTrack.getArtistNames());
        // The download button appears on both control views only for tracks that are not already
        // DownloadTrack.
        boolean notDownloaded = !(currentTrack instanceof DownloadTrack);
        fullscreenControlView.findViewById(R.id.download).setVisibility(notDownloaded ? View.VISIBLE : View.GONE);
        controlView.findViewById(R.id.download).setVisibility(notDownloaded ? View.VISIBLE : View.GONE);
        // In fullscreen a track change restarts the 30 s timer.
        if (fullScreen) {
            scheduleHideControls();
        }
        // The loading overlay shows and the fullscreen pause button hides while new media loads;
        // both record buttons resync their selected state. The old media is stopped before the new
        // one loads.
        videoOverlay.showOverlay(true);
        fullscreenControlView.getPauseButton().setVisibility(View.GONE);
        fullscreenRecordButton.setSelected(fullscreenRecordButton.isRecordSelected());
        recordButton.setSelected(recordButton.isRecordSelected());
        mediaPlayer.stop();
        // Downloaded tracks are loaded straight from their own fields without a network call.
        // trackId takes the track id and playUrl takes its path.
        if (currentTrack instanceof DownloadTrack) {
            DownloadTrack track = (DownloadTrack) currentTrack;
            currentPlayUrl = new PlayUrl();
            currentPlayUrl.trackId = track.id;
            currentPlayUrl.playUrl = track.path;
            // A local file needs no session, so sessionId is left empty.
            currentPlayUrl.sessionId = "";
            mediaPlayer.loadVideo(currentPlayUrl);
        } else {
            // Pending PlaySong requests are cancelled before asking for this track's play URL,
            // which PlayerListener receives.
            AppController.getInstance().cancelPendingRequests("/APIMobi/PlaySong/");
            ApiRequest.playSong(currentTrack.id, new PlayerListener(this));
            // Only Online mode marks the track in the library list.
            if (playMode == PlaybackMode.Online)
                trackLibrary.selectTrack(currentTrack);
        }
    }

    @Override
    public void onTrackSelected(Track track) {
        // appendTrack returns the message shown in the toast.
        Toast.makeText(this, playList.appendTrack(track), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the player is created and starts the queue's current track. Later
        // resumes restart it only if its media is prepared, then rebind and show the active controls.
        if (mediaPlayer == null) {
            initMediaPlayer();
            playTrack(playList.getCurrentPosition());
        } else if (mediaPlayer.isPrepared()) {
            // Playback restarts, the player is marked active and the active control view is
            // rebound, since it may have changed while the activity was away.
            mediaPlayer.play();
            mediaPlayer.setActive(true);
            activeControlView.setMediaPlayer(mediaPlayer);
            activeControlView.show(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.logMessage("PlayerActivity onPause");
        // Pausing here pairs with onResume, which resumes only when the media is prepared.
        mediaPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If onCreate finished early, mediaPlayer and recorder are still null; releaseMediaPlayer
        // and the recorder check both handle that.
        releaseMediaPlayer();
        if (recorder != null && recorder.isRecording()) {
            saveRecording();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientationLayout(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentTrack = (Track) AppController.getInstance().getData("trackToPlay");
        if (currentTrack == null) {
// Đang ko có bài nào để play thì tắt player đi.
            finish();
            return;
        }
        // playMode is read only after the track check, so a finished activity never reads the
        // extras.
        playMode = PlaybackMode.Online;
        Intent intent = getIntent();
        if (intent.getExtras() != null && intent.getExtras().containsKey("play_mode")) {
            playMode = PlaybackMode.valueOf(intent.getExtras().getString("play_mode"));
        }
        AppController.logMessage("Player in Mode " + playMode);
        // A black window background keeps the area behind the video dark.
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setContentView(R.layout.player);
        // mainHandler must exist before the adapters and the player, which all take it.
        mainHandler = new PlayerHandler(this, getMainLooper());
        playerContainer = (LinearLayout) findViewById(R.id.player_container);
        playerView = (LinearLayout) findViewById(R.id.player_view);
        playerFragment = (LinearLayout) findViewById(R.id.player_fragment);
        fragmentPager = (ViewPager) findViewById(R.id.player_fragment_pager);
        controlViewWrapper = findViewById(R.id.control_view_wrapper);
        // The queue starts with the starting track as its only entry.
        playList = new TrackQueueAdapter(this, R.layout.track_list_item, mainHandler);
        playList.appendTrack(currentTrack);
        trackLibrary = new TrackAdapter(this, R.layout.track_list_item, mainHandler);
        if (playMode == PlaybackMode.Offline) {
            trackLibrary.reload();
        }
        // The pager pages are built by PlayerPagerAdapter, and the sliding tabs use a custom tab
        // view tinted green.
        pagerAdapter = new PlayerPagerAdapter(this, getSupportFragmentManager());
        fragmentPager.setAdapter(pagerAdapter);
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.player_fragment_indicator);
        tabLayout.setCustomTabView(R.layout.tab_play_layout, R.id.play_tab_text);
        tabLayout.setViewPager(fragmentPager);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.cyvelor_green));
        videoSurface = (SurfaceView) findViewById(R.id.video_surface);
        videoWrapper = (ViewGroup) findViewById(R.id.video_surface_wrapper);
        // This activity receives surface callbacks, which attach and detach the player's video
        // output.
        videoSurface.getHolder().addCallback(this);
        recorder = new SongRecorder();
        // The inline controls start visible and the fullscreen ones hidden, which matches
        // activeControlView being the inline view at start.
        controlView = new ControlView(this, false);
        controlView.setListeners(new PlayerClickListener(this), null);
        controlAnchor = (ViewGroup) findViewById(R.id.control_view_anchor);
        controlView.setAnchorView(controlAnchor);
        controlView.show(0);
        fullscreenControlView = new FullscreenControlView(this, false);
        fullscreenControlView.setListeners(new PlayNextClickListener(this), null);
        fullscreenControlView.setAnchorView((ViewGroup) findViewById(R.id.video_surface_wrapper));
        fullscreenControlView.hide();
        activeControlView = controlView;
        recordButton = (RecordButton) controlView.findViewById(R.id.record);
        fullscreenRecordButton = (RecordButton) fullscreenControlView.findViewById(R.id.record);
        recordButton.setOnClickListener(recordClickListener);
        fullscreenRecordButton.setOnClickListener(recordClickListener);
        // This local variable is reused: each pair of matching buttons on the two control views
        // gets one shared listener instance.
        View.OnClickListener controlOnClickListener = new FullScreenToggleListener(this);
        controlView.getFullscreenButton().setOnClickListener(controlOnClickListener);
        fullscreenControlView.getFullscreenButton().setOnClickListener(controlOnClickListener);
        infoView = findViewById(R.id.control_view_info);
        infoName = (TextView) findViewById(R.id.control_view_info_name);
        infoArtist = (TextView) findViewById(R.id.control_view_info_artist);
        setupSearchView();
        videoOverlay = new LoadingOverlay(this);
        videoOverlay.setTheme(Color.BLACK);
        videoOverlay.attachTo(videoWrapper, Gravity.CENTER);
        // The overlay's retry action uses NextSongClickListener.
        videoOverlay.setRetryListener(new NextSongClickListener(this));
        switchTrackButton = (Button) controlView.findViewById(R.id.switchTrack);
        fullscreenSwitchTrackButton = (Button) fullscreenControlView.findViewById(R.id.switchTrack);
        View.OnClickListener switchTrackClickListener = new TrackSwitchClickListener(this);
        switchTrackButton.setOnClickListener(switchTrackClickListener);
        fullscreenSwitchTrackButton.setOnClickListener(switchTrackClickListener);
        controlOnClickListener = new ShareTrackClickListener(this);
        controlView.findViewById(R.id.share).setOnClickListener(controlOnClickListener);
        fullscreenControlView.findViewById(R.id.share).setOnClickListener(controlOnClickListener);
        controlOnClickListener = new DetailClickListener(this);
        controlView.findViewById(R.id.download).setOnClickListener(controlOnClickListener);
        fullscreenControlView.findViewById(R.id.download).setOnClickListener(controlOnClickListener);
        controlView.findViewById(R.id.more_action).setOnClickListener(new MoreClickListener(this));
        // The first layout follows the orientation current at creation; later changes arrive
        // through onConfigurationChanged.
        applyOrientationLayout(getResources().getConfiguration().orientation);
        findViewById(R.id.action_comment).setOnClickListener(new TrackDetailsClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.player, menu);
        // The search menu is set up and its query cleared each time the menu is created.
        optionsMenuHelper.setupMenu(menu);
        optionsMenuHelper.clearSearch();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home button closes the player instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void showMoreAction(View anchor) {
        // The anchor's tag must hold a SectionHeaderTrack, or the cast throws ClassCastException.
        SectionHeaderTrack track = (SectionHeaderTrack) anchor.getTag();
        // The popup is anchored at the tapped view and sends item clicks to PlayerMenuListener.
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.offline_track_header, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PlayerMenuListener(this));
        popupMenu.show();
    }

    /**
     * Delayed runnable that cancelHideControls removes from hideHandler together with the other
     * two.
     */
    Runnable hideTitleFader = new HideTitleFader(this);
}
