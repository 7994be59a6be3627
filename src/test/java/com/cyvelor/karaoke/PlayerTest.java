/*
 * Runs the Player screen end to end under Robolectric against a BackendServer started fresh for
 * each test, with the device's media classes played by Robolectric shadows. The two nested shadows
 * give a SurfaceView a surface when it is attached and make a started recorder write its output
 * file. setUp hooks in listeners that record every ShadowMediaPlayer created and every finished
 * request URL, and the assertions read these through lastPlayer, request and count. Time moves in
 * two ways: idle advances the main looper's virtual clock, while until polls a condition for up to
 * ten real seconds.
 */
package com.cyvelor.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.api.AuthCallback;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.db.DownloadDao;
import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.model.Track;
import com.cyvelor.karaoke.ui.CustomSearchView;
import com.cyvelor.karaoke.util.MediaPlayerVideo;
import com.cyvelor.karaoke.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The Player's jobs (playback, queue, suggestions, search, recording, full screen, sharing,
 * comments), run as the app joins them against the backend replacement. Robolectric's MediaPlayer,
 * MediaExtractor and MediaRecorder stand for the device, with two shadows below for what it does
 * not do itself: give a SurfaceView its surface, and write the recorder's file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerTest.DeviceSurfaceView.class, PlayerTest.DeviceRecorder.class})
public class PlayerTest {
    /** A song lasts a minute on this device. */
    static final int DURATION = 60000;

    /** The device creates a SurfaceView's surface once the view is attached to its window. */
    @Implements(SurfaceView.class)
    public static class DeviceSurfaceView extends ShadowSurfaceView {
        /**
         * One holder per shadowed view, so the callbacks the Player registers through getHolder
         * are the same ones fired on attach.
         */
        final DeviceHolder holder = new DeviceHolder();

        /**
         * Always hands back the same holder, never a new one per call.
         */
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        /**
         * Fires surfaceCreated only for callbacks already registered; a callback added after the
         * view is attached never hears of the surface.
         */
        @Implementation
        protected void onAttachedToWindow() {
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
    }

    // Holder whose surface is built on first request and then reused, so every caller sees one
    // Surface object.
    public static class DeviceHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        Surface surface;

        @Override
        public Surface getSurface() {
            // Created lazily over a SurfaceTexture given name 0, then kept in the field for all
            // later calls.
            if (surface == null) {
                surface = new Surface(new SurfaceTexture(0));
            }
            return surface;
        }
    }

    /** The device's recorder writes its output file once it starts. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Runs the shadow's own start first, then leaves an empty file at the output path, so the
         * recording folder holds one file per started recording.
         */
        @Implementation
        protected void start() {
            super.start();
            try {
                // Opening and closing at once leaves a zero-byte file; an IOException, for
                // instance a missing folder, becomes an IllegalStateException so the test fails at
                // start.
                new FileOutputStream(getOutputPath()).close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // Started in setUp and stopped in tearDown; tests switch its failing mode to make requests
    // fail.
    BackendServer server;
    // Finished request URLs in the order the queue's listener reports them. JUnit builds a new
    // instance per test, so the list starts empty each time.
    final List<String> requests = new ArrayList<String>();
    // Every MediaPlayer shadow in creation order; lastPlayer reads the newest, and its size shows
    // whether a new player was made.
    final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // Every test starts as a guest; the record-lock check relies on no one being signed in.
        SessionManager.getInstance().resetUserData();
        // Each source reports DURATION as its length and a preparation delay of 0; single tests
        // replace the provider for longer songs, a delay or a scheduled error.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // Called for each MediaPlayer the app creates, before the test looks at it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registered on the app's shared queue, so it sees the Player's PlaySong, Suggest and
        // ExtendDownloadSession calls.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> requests.add(r.getUrl()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // A song tapped on Home streams from its PlaySong URL with the session key, the
    // session is extended, and the queue moves on at the end and with "next".
    @Test
    public void onlineSongStreamsWithSessionAndQueueMovesOn() throws Exception {
        Home home = home();
        GridView grid = (GridView) home.findViewById(R.id.gridTracks);
        // The grid fills from the server asynchronously, so it is polled before reading its first
        // item.
        until(() -> grid.getCount() > 0);
        Track tapped = (Track) grid.getItemAtPosition(0);
        grid.performItemClick(grid, 0, 0);
        // The tap starts an activity; nextStarted waits up to 2000 for that intent and launch
        // brings the Player up from it.
        Player player = (Player) AppRun.launch(AppRun.nextStarted(2000));
        until(() -> player.mediaPlayer.isPlaying());

        assertEquals(tapped.name, player.getSupportActionBar().getTitle());
        assertEquals(tapped.getArtistNames(), player.getSupportActionBar().getSubtitle());
        assertEquals(View.GONE, overlay(player).getVisibility());
        until(() -> count("/APIMobi/ExtendDownloadSession/") == 1);
        String extend = request("/APIMobi/ExtendDownloadSession/");
        // The session key is the text between the last '/' and the first '?'; for
        // ".../ExtendDownloadSession/abc?x=1" it is "abc".
        String session = extend.substring(extend.lastIndexOf('/') + 1, extend.indexOf('?'));
        String stream = lastPlayer().getSourceUri().toString();
        assertTrue(stream, stream.startsWith(server.baseUrl() + "/media/song/" + tapped.id + "/"));
        // The stream URL must carry that same key, so the extension and the playback share one
        // session.
        assertTrue(stream, stream.endsWith(".mp4?sessionkey=" + session));

        ListView suggestions = list(player, player.trackLibrary);
        Track suggested = (Track) suggestions.getItemAtPosition(0);
        // A tapped suggestion joins the end of the queue, behind the song already playing.
        suggestions.performItemClick(null, 0, 0);
        idle(10);
        // Playing on for a full DURATION carries the first song past its end, so the queue moves
        // to the suggestion.
        idle(DURATION);
        until(() -> player.mediaPlayer.isPlaying());
        assertEquals(suggested.name, player.getSupportActionBar().getTitle());

        // Next from the last queued song comes back to the first one, so the queue wraps round.
        player.controlView.findViewById(R.id.control_view_next).performClick();
        until(() -> player.mediaPlayer.isPlaying());
        assertEquals(tapped.name, player.getSupportActionBar().getTitle());
    }

    // A failed PlaySong shows its error on the overlay; retry plays the queue's next song.
    @Test
    public void loadErrorShowsOnOverlayAndRetryPlaysNext() throws Exception {
        Track first = track(1);
        // Failing is set before opening, so the very first PlaySong call gets a server error.
        server.setFailing(true);
        Player player = open(first, null);
        String error = player.getString(R.string.volley_error_server_error);
        until(() -> AppRun.texts(player).contains(error));
        assertFalse(player.mediaPlayer.isPlaying());

        server.setFailing(false);
        // Recovery and a second queued song are set up before retry, which must play that song.
        player.playList.appendTrack(track(2));
        // The retry control is the first ImageButton found in the overlay.
        first(overlay(player), ImageButton.class).performClick();
        until(() -> player.mediaPlayer.isPlaying());
        assertEquals(track(2).name, player.getSupportActionBar().getTitle());
        assertEquals(View.GONE, overlay(player).getVisibility());
    }

    // When ExtendDownloadSession fails it is sent again, five times in all.
    @Test
    public void sessionExtensionRetriesUpToFiveTimes() throws Exception {
        // A 1000 ms preparation delay keeps playback from starting until failing mode is on, so
        // the extension sent once the song is prepared fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 1000));
        Player player = open(track(1), null);
        until(() -> !players.isEmpty() && lastPlayer().getSourceUri() != null);
        server.setFailing(true);
        // Lets the preparation delay run out.
        idle(1000);
        until(() -> count("/APIMobi/ExtendDownloadSession/") == 5);
        // After 500 more there must still be exactly five, so no sixth attempt follows, and the
        // song keeps playing despite the failures.
        AppRun.settle(500);
        assertEquals(5, count("/APIMobi/ExtendDownloadSession/"));
        assertTrue(player.mediaPlayer.isPlaying());
    }

    // A downloaded song plays its own file, the suggestions tab lists the downloads,
    // the vocal switch shows only for a song with a second audio track, and a file the device
    // cannot read shows the load error.
    @Test
    public void downloadedSongPlaysItsFileAndSwitchesVocal() throws Exception {
        // Two audio tracks make the vocal switch available; one audio track hides it.
        DownloadTrack duet = download(track(1), 2);
        DownloadTrack solo = download(track(2), 1);
        // The "Offline" play mode plays downloaded songs without any PlaySong request.
        Player player = open(duet, "Offline");
        until(() -> player.mediaPlayer.isPlaying());
        assertEquals(duet.path, lastPlayer().getSourceUri().toString());
        assertEquals(0, count("/APIMobi/PlaySong/"));
        assertEquals(View.GONE, player.controlView.findViewById(R.id.download).getVisibility());
        assertTrue(AppRun.texts(player).contains(player.getString(R.string.downloaded_list)));

        Button vocal = player.switchTrackButton;
        assertEquals(View.VISIBLE, vocal.getVisibility());
        assertEquals(View.VISIBLE, player.fullscreenSwitchTrackButton.getVisibility());
        // The two buttons share one state: a tap on either flips both labels between
        // switch_track_on and switch_track_off.
        vocal.performClick();
        assertEquals(player.getString(R.string.switch_track_off), vocal.getText().toString());
        assertEquals(vocal.getText(), player.fullscreenSwitchTrackButton.getText());
        player.fullscreenSwitchTrackButton.performClick();
        assertEquals(player.getString(R.string.switch_track_on), vocal.getText().toString());

        ListView downloads = list(player, player.trackLibrary);
        // Rows are found by track id because the downloads list may fill after the screen opens.
        until(() -> position(downloads, solo) >= 0);
        downloads.performItemClick(null, position(downloads, solo), 0);
        idle(10);
        // The tapped download joins the queue after the duet, so next plays it from its own file.
        player.controlView.findViewById(R.id.control_view_next).performClick();
        until(() -> player.mediaPlayer.isPlaying());
        assertEquals(solo.path, lastPlayer().getSourceUri().toString());
        assertEquals(View.GONE, vocal.getVisibility());

        // The error is keyed on the duet's path; the next tap wraps back to the duet, whose load
        // then fails with the load error text.
        ShadowMediaPlayer.addException(DataSource.toDataSource(duet.path), new IOException("hỏng"));
        player.controlView.findViewById(R.id.control_view_next).performClick();
        until(() -> AppRun.texts(player).contains("Lỗi tải video"));
    }

    // A file the device cannot read shows the load error on the MediaPlayer engine too.
    @Test
    public void unreadableFileShowsLoadErrorOnMediaPlayer() throws Exception {
        // A false exo_player preference selects the MediaPlayer engine, the MediaPlayerVideo path
        // checked in the seek bar test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("exo_player", false).commit();
        DownloadTrack song = download(track(1), 1);
        ShadowMediaPlayer.addException(DataSource.toDataSource(song.path), new IOException("hỏng"));
        Player player = open(song, "Offline");
        // AppRun.texts gives a List of strings and contains matches whole elements, so the shown
        // text must equal this string exactly.
        until(() -> AppRun.texts(player).contains("Lỗi tải video!"));
    }

    // The suggestions tab fills from the server; a tapped row joins the end of the
    // queue, a row's play button puts it next. The current row is highlighted, a tapped row plays
    // and the remove button takes a row out.
    @Test
    @Config(qualifiers = "h1000dp")
    public void queueHighlightsCurrentPlaysTappedAndRemoves() throws Exception {
        // The h1000dp qualifier gives the list enough height to lay out more than two rows, which
        // getChildAt needs.
        Player player = open(track(1), null);
        ListView suggestions = list(player, player.trackLibrary);
        until(() -> suggestions.getChildCount() > 2);
        // Suggestions are asked for with count=20.
        assertTrue(request("/APIMobi/Suggest/1").contains("count=20"));
        Track last = (Track) suggestions.getItemAtPosition(0);
        Track next = (Track) suggestions.getItemAtPosition(1);
        // Row 0 is appended to the end of the queue; the play button on row 1 instead puts its
        // song right after the current one.
        suggestions.performItemClick(null, 0, 0);
        idle(10);
        assertEquals(player.getString(R.string.playlist_track_added, last.name), ShadowToast.getTextOfLatestToast());
        suggestions.getChildAt(1).findViewById(R.id.track_item_play).performClick();
        idle(10);
        assertEquals(player.getString(R.string.playlist_track_added, next.name), ShadowToast.getTextOfLatestToast());

        player.fragmentPager.setCurrentItem(1);
        ListView queue = list(player, player.playList);
        idle(100);
        // The queue is now the opened song, then next, then last.
        assertEquals(next.id, ((Track) queue.getItemAtPosition(1)).id);
        assertTrue(queue.getChildAt(0).isActivated());
        // The current row is activated and hides its remove button, so the song playing cannot be
        // removed.
        assertEquals(View.GONE, queue.getChildAt(0).findViewById(R.id.track_item_remove).getVisibility());
        // Tapping row 2 plays that song, and the highlight moves to it.
        queue.performItemClick(queue.getChildAt(2), 2, 0);
        until(() -> player.mediaPlayer.isPlaying() && last.name.equals(player.getSupportActionBar().getTitle()));
        idle(100);
        assertTrue(queue.getChildAt(2).isActivated());
        assertFalse(queue.getChildAt(0).isActivated());

        // Removing row 1 leaves two rows, and the playing song shifts up to position 1 while
        // staying highlighted.
        queue.getChildAt(1).findViewById(R.id.track_item_remove).performClick();
        idle(100);
        assertEquals(2, queue.getChildCount());
        assertEquals(last.id, ((Track) queue.getItemAtPosition(1)).id);
        assertTrue(queue.getChildAt(1).isActivated());
    }

    // A suggestion picked in the action bar's search joins the queue; submitting the full
    // screen search opens Search, whose picks join the same queue. Blank text is not submitted.
    @Test
    public void searchFromPlayerAddsToQueue() throws Exception {
        Player player = open(track(1), null);
        // The action-bar search lives in the decor view, so it is found there rather than in the
        // content.
        AutoCompleteTextView field = searchField(player, R.id.action_search);
        type(field, "Sông");
        pickFirstSuggestion(field);
        // The pick is appended to the queue, giving two songs.
        assertEquals(2, player.playList.getCount());
        Track picked = player.playList.getTrack(1);
        assertTrue(picked.name.contains("Sông"));
        assertEquals(player.getString(R.string.playlist_track_added, picked.name), ShadowToast.getTextOfLatestToast());

        player.controlView.getFullscreenButton().performClick();
        CustomSearchView fullscreenSearch = (CustomSearchView) player.findViewById(R.id.control_view_search);
        // The full screen search's first child is tapped before its query field is used.
        fullscreenSearch.getChildAt(0).performClick();
        field = fullscreenSearch.getQueryTextView();
        // Whitespace-only text starts nothing when submitted.
        field.setText("  ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(player).getNextStartedActivity());
        type(field, "Sông");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent started = shadowOf(player).getNextStartedActivity();
        // The Search screen is told it was opened from the Player, and its picks join that
        // Player's queue while Search stays open.
        assertTrue(started.getBooleanExtra("is_search_from_player", false));
        Activity search = AppRun.launch(started);
        ListView results = (ListView) search.findViewById(R.id.trackList);
        until(() -> results.getCount() > 0);
        results.performItemClick(null, 0, 0);
        idle(10);
        assertEquals(3, player.playList.getCount());
        assertFalse(search.isFinishing());
    }

    // A guest gets the record lock; a signed-in singer records, and stopping continues,
    // deletes or saves; a song change saves the recording.
    @Test
    public void recordingIsSavedDeletedOrLocked() throws Exception {
        Player player = open(track(1), null);
        player.playList.appendTrack(track(2));
        until(() -> player.mediaPlayer.isPlaying());
        player.recordButton.performClick();
        // A guest's tap shows the lock dialog and starts no recording.
        assertEquals(player.getString(R.string.record_lock_message), shadowOf(latestDialog()).getMessage());
        assertFalse(player.recorder.isRecording());

        signIn();
        File folder = new File(Environment.getExternalStorageDirectory(), "Karaoke Record");
        player.recordButton.performClick();
        assertEquals(player.getString(R.string.record_start_message), ShadowToast.getTextOfLatestToast());
        // After 200 ms of recording the button is dimmed below full alpha.
        idle(200);
        assertTrue(player.recordButton.getAlpha() < 1f);
        // Negative continues the recording and keeps its file; positive then stops it and deletes
        // that file.
        stop(player, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(player.recorder.isRecording());
        assertEquals(1, folder.list().length);
        stop(player, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, folder.list().length);

        player.recordButton.performClick();
        // Neutral stops and saves, leaving one file named after the song, then "1", then fourteen
        // digits, with a .3gpp extension.
        stop(player, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(player.getString(R.string.record_save_message), ShadowToast.getTextOfLatestToast());
        String[] saved = folder.list();
        assertEquals(1, saved.length);
        assertTrue(saved[0], saved[0].matches(track(1).name + " - 1 - \\d{14}\\.3gpp"));

        // Moving to song 2 without recording saves nothing; a recording on song 2 is then saved by
        // the next song change, giving two files.
        player.controlView.findViewById(R.id.control_view_next).performClick();
        player.recordButton.performClick();
        player.controlView.findViewById(R.id.control_view_next).performClick();
        assertFalse(player.recorder.isRecording());
        assertEquals(2, folder.list().length);
    }

    // Full screen turns landscape with its own controls, the bars hide after 3 s and
    // come back on a tap, the strip shows the song then the next one and fades; Back leaves.
    @Test
    public void fullScreenHidesBarsShowsStripAndBackLeaves() throws Exception {
        // A ten-minute song outlasts the test's roughly 127 s of idling, so no song change
        // disturbs the strip timings.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10 * DURATION, 0));
        Player player = open(track(1), null);
        player.playList.appendTrack(track(2));
        until(() -> player.mediaPlayer.isPlaying());
        player.controlView.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertFalse(player.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, player.fullscreenControlView.getVisibility());
        assertEquals(View.GONE, player.controlViewWrapper.getVisibility());
        View bars = player.findViewById(R.id.control_view_bars);
        // Bars are still shown at 2900 ms and gone at 3100 ms, so they hide at about three
        // seconds.
        idle(2900);
        assertEquals(View.VISIBLE, bars.getVisibility());
        idle(200);
        assertEquals(View.GONE, bars.getVisibility());
        // A tap on the player container brings the bars back.
        player.findViewById(R.id.player_container).performClick();
        idle(10);
        assertEquals(View.VISIBLE, bars.getVisibility());

        // About 33 s after the tap the strip shows now_playing, two spaces and the current song's
        // name.
        idle(3000 + 30100);
        assertEquals(View.VISIBLE, player.infoView.getVisibility());
        assertEquals(player.getString(R.string.now_playing) + "  " + track(1).name, player.infoName.getText().toString());
        // Ten seconds later it shows the next song, and 21 s after that it has faded away.
        idle(10000);
        assertEquals(player.getString(R.string.next_playing) + "  " + track(2).name, player.infoName.getText().toString());
        idle(21000);
        assertEquals(View.GONE, player.infoView.getVisibility());

        // The first Back only leaves full screen, bringing back the action bar and the normal
        // controls.
        player.onBackPressed();
        idle(500);
        assertFalse(player.isFinishing());
        assertTrue(player.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, player.controlViewWrapper.getVisibility());
        // Outside full screen the strip stays hidden even after another minute; a second Back
        // finishes the screen.
        idle(60000);
        assertEquals(View.GONE, player.infoView.getVisibility());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    // A screen recreated in full screen (night mode turned on) stays in full screen until Back.
    @Test
    public void fullScreenOutlivesRecreation() throws Exception {
        AppController.getInstance().putData("trackToPlay", track(1));
        // setup runs create, start and resume on the activity, with the track handed over through
        // AppController.
        ActivityController<Player> screen = Robolectric.buildActivity(Player.class,
                new Intent(RuntimeEnvironment.getApplication(), Player.class)).setup();
        screen.get().controlView.getFullscreenButton().performClick();
        Configuration night = new Configuration(screen.get().getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        // The night mode change recreates the activity; get returns the new instance, which must
        // still be in full screen.
        Player player = screen.configurationChange(night).get();
        assertFalse(player.getSupportActionBar().isShowing());
        assertEquals(View.GONE, player.controlViewWrapper.getVisibility());
        // Back on the recreated screen still only leaves full screen.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertTrue(player.getSupportActionBar().isShowing());
    }

    // Share opens the chooser with the song's link.
    @Test
    public void shareOpensChooserWithSongLink() throws Exception {
        Player player = open(track(1), null);
        player.controlView.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link is the server's base URL plus "/song/" and the track id.
        assertEquals(server.baseUrl() + "/song/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // The more-actions button opens its popup menu.
    @Test
    public void moreActionsOpensItsMenu() throws Exception {
        Player player = open(track(1), null);
        player.controlView.findViewById(R.id.more_action).performClick();
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        assertTrue(popup.isShowing());
        // The popup holds four items.
        assertEquals(4, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
    }

    // Pausing the screen pauses the song; coming back resumes the same player where it was.
    @Test
    public void pauseAndResumeKeepThePlayer() throws Exception {
        AppController.getInstance().putData("trackToPlay", track(1));
        ActivityController<Player> screen = Robolectric.buildActivity(Player.class,
                new Intent(RuntimeEnvironment.getApplication(), Player.class)).setup();
        Player player = screen.get();
        until(() -> player.mediaPlayer.isPlaying());
        idle(5000);
        // Pausing the screen pauses playback; resuming restarts the same player.
        screen.pause();
        assertFalse(player.mediaPlayer.isPlaying());
        screen.resume();
        assertTrue(player.mediaPlayer.isPlaying());
        // Still one MediaPlayer shadow, so resume made no new player, and the position kept the
        // 5000 ms already played.
        assertEquals(1, players.size());
        assertTrue(player.mediaPlayer.getPosition() >= 5000);
        player.controlView.getPauseButton().performClick();
        assertFalse(player.mediaPlayer.isPlaying());
    }

    // The seek bar dragged to three quarters puts the song there, on either engine.
    @Test
    public void seekBarMovesPlaybackOnEitherEngine() throws Exception {
        // Runs once per engine; the preference persists, so each pass sets it before opening.
        for (boolean exo : new boolean[] {true, false}) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("exo_player", exo).commit();
            Player player = open(track(1), null);
            until(() -> player.mediaPlayer.isPlaying());
            // exo true must give an engine other than MediaPlayerVideo, exo false must give
            // MediaPlayerVideo.
            assertEquals(exo, !(player.mediaPlayer instanceof MediaPlayerVideo));
            SeekBar bar = (SeekBar) player.controlView.findViewById(R.id.control_view_progress);
            // x sits three quarters along the track inside the padding; with width 1000 and no
            // padding it is 750.
            float x = bar.getPaddingLeft() + 0.75f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
            // A down and an up at the same point move the bar to that spot as one tap.
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
            }
            idle(10);
            int position = player.mediaPlayer.getPosition();
            // Three quarters of DURATION is 45000, so the position must fall between 44000 and
            // 46000 ms, and the song keeps playing.
            assertTrue("at " + position, position >= DURATION * 3 / 4 - 1000 && position <= DURATION * 3 / 4 + 1000);
            assertTrue(player.mediaPlayer.isPlaying());
            // Each pass finishes its Player so the next pass opens a new one.
            player.finish();
        }
    }

    // A stream that fails some seconds into the song shows its error and the retry.
    @Test
    public void streamFailingMidSongShowsErrorWithRetry() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(DURATION, 0);
            // The error fires 5000 ms into playback, so the overlay is still hidden while playback
            // starts.
            info.scheduleErrorAtOffset(5000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return info;
        });
        Player player = open(track(1), null);
        until(() -> player.mediaPlayer.isPlaying());
        assertEquals(View.GONE, overlay(player).getVisibility());
        // 6000 ms passes the 5000 ms error, so the overlay, the error text and the retry button
        // all show.
        idle(6000);
        assertEquals(View.VISIBLE, overlay(player).getVisibility());
        assertTrue(AppRun.texts(player).contains("Lỗi tải video"));
        assertEquals(View.VISIBLE, first(overlay(player), ImageButton.class).getVisibility());
    }

    // The details button shows the song, whose comment button lists its comments, each
    // with its replies below it, or the no-comment message.
    @Test
    public void commentsListRepliesUnderTheirComment() throws Exception {
        ListView comments = (ListView) openComments(track(1)).findViewById(R.id.comment_list);
        until(() -> comments.getCount() == 6);
        // Each comment is followed by its replies: c3 has r3, c2 none, c1 has r2 and r1.
        String[] expected = {"c3", "r3", "c2", "c1", "r2", "r1"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((com.cyvelor.karaoke.model.Comment) comments.getItemAtPosition(i)).id);
            // Rows whose id starts with "r" are the replies and must have hidden set; comments
            // must not.
            assertEquals(expected[i].startsWith("r"), ((com.cyvelor.karaoke.model.Comment) comments.getItemAtPosition(i)).hidden);
        }
    }

    @Test
    public void songWithoutCommentsSaysSo() throws Exception {
        // Track 2 has no comments, so the screen shows the comment_empty message instead.
        Activity screen = openComments(track(2));
        until(() -> screen.findViewById(R.id.comment_message).getVisibility() == View.VISIBLE);
        assertTrue(AppRun.texts(screen).contains(screen.getString(R.string.comment_empty)));
    }

    // Opens the song's details dialog, checks its title and description, and follows its negative
    // button to the comments screen.
    private Activity openComments(Track track) throws Exception {
        Player player = open(track, null);
        player.findViewById(R.id.action_comment).performClick();
        AlertDialog details = latestDialog();
        assertEquals(track.name, shadowOf(details).getTitle());
        assertTrue(shadowOf(details).getMessage().toString().contains(track.description));
        details.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Gives the start request 50 before the started intent is read.
        AppRun.settle(50);
        return AppRun.launch(shadowOf(player).getNextStartedActivity());
    }

    // Settings, opened from Home's menu, lists the device's cameras and their profiles
    // with summaries and keeps one engine of the two, which the next song then plays on.
    @Test
    public void settingsKeepTheEngineAndListTheCameras() throws Exception {
        // Camera 0 faces back and 1 faces front; each gets one profile.
        ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, camera(Camera.CameraInfo.CAMERA_FACING_FRONT));
        // Format 2 and 1 are the MediaRecorder output formats shown as MPEG_4 and THREE_GPP in the
        // summaries.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, profile(CamcorderProfile.QUALITY_720P, 2, 1280, 720));
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_480P, profile(CamcorderProfile.QUALITY_480P, 1, 720, 480));
        Home home = home();
        // Finds the menu group whose value is the menu_settings string id and clicks it through
        // its flat list position.
        for (int group = 0; group < home.menuAdapter.getGroupCount(); group++) {
            if (home.menuAdapter.getGroup(group).equals(R.string.menu_settings)) {
                home.menuList.performItemClick(null, home.menuList.getFlatListPosition(
                        ExpandableListView.getPackedPositionForGroup(group)), 0);
            }
        }
        PreferenceActivity settings = (PreferenceActivity) AppRun.launch(AppRun.nextStarted(2000));
        List<String> texts = AppRun.texts(settings);
        assertTrue(texts.toString(), texts.contains(settings.getString(R.string.player_changeable_summary)));
        // The default camera summary shows the second camera, facing front, with the 480p profile
        // that was added under camera id 1.
        assertTrue(texts.toString(), texts.contains("2. " + settings.getString(R.string.facing_front_camera)));
        assertTrue(texts.toString(), texts.contains("480p - (720, 480) - THREE_GPP"));
        CheckBoxPreference exo = (CheckBoxPreference) settings.findPreference("exo_player");
        CheckBoxPreference media = (CheckBoxPreference) settings.findPreference("media_player");
        // The engine preferences start with exo_player on and media_player off.
        assertTrue(exo.isChecked());
        assertFalse(media.isChecked());

        clickPreference(settings, "camera");
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        idle(10);
        texts = AppRun.texts(settings);
        assertTrue(texts.toString(), texts.contains("1. " + settings.getString(R.string.facing_back_camera)));
        assertTrue(texts.toString(), texts.contains("720p - (1280, 720) - MPEG_4"));

        // The two engine checkboxes exclude each other: checking one unchecks the other.
        clickPreference(settings, "media_player");
        assertTrue(media.isChecked());
        assertFalse(exo.isChecked());
        clickPreference(settings, "exo_player");
        assertFalse(media.isChecked());
        // The last click leaves media_player chosen, so the next song must play on
        // MediaPlayerVideo.
        clickPreference(settings, "media_player");
        settings.finish();

        GridView grid = (GridView) home.findViewById(R.id.gridTracks);
        until(() -> grid.getCount() > 0);
        grid.performItemClick(grid, 0, 0);
        Player player = (Player) AppRun.launch(AppRun.nextStarted(2000));
        until(() -> player.mediaPlayer.isPlaying());
        assertTrue(player.mediaPlayer instanceof MediaPlayerVideo);
    }

    // ------------------------------------------------------------------------------------------

    private static Home home() throws Exception {
        // Follows the chain of screens started from the launch intent, each waited for up to
        // 10000, until one is Home.
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = AppRun.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (!(screen instanceof Home)) {
            screen = AppRun.launch(AppRun.nextStarted(10000));
        }
        return (Home) screen;
    }

    private static Camera.CameraInfo camera(int facing) {
        // Only the facing is set; the other fields keep their defaults.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        return info;
    }

    private static CamcorderProfile profile(int quality, int format, int width, int height) {
        // Only quality, format, width and height vary; the other arguments are fixed.
        return ShadowCamcorderProfile.createProfile(0, quality, format, 0, 0, 30, width, height, 0, 0, 0, 1);
    }

    // Clicks each adapter row that is the very preference object under that key, then idles 10 so
    // the change takes effect.
    private static void clickPreference(PreferenceActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, 0);
            }
        }
        idle(10);
    }

    private static Track track(int id) {
        // Track data comes from ApiRequest, the same records the server serves.
        return ApiRequest.getTrackInfo(id);
    }

    /** Starts the Player as the Home and Offline tabs do. */
    private static Player open(Track track, String mode) throws Exception {
        // The Player reads its song from AppController under "trackToPlay", so it must be stored
        // before launch.
        AppController.getInstance().putData("trackToPlay", track);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player.class);
        // play_mode is left out for a streamed song; "Offline" plays downloads.
        if (mode != null) {
            intent.putExtra("play_mode", mode);
        }
        return (Player) AppRun.launch(intent);
    }

    /** A finished download of the song, kept where the download service keeps it. */
    private static DownloadTrack download(Track track, int audioTracks) {
        DownloadTrack download = new DownloadTrack(track);
        // The file is named after the track id plus "-song.mp4" inside the download path.
        download.path = StoragePaths.getDownloadPath() + "/" + track.id + "-song.mp4";
        download.downloadState = DownloadState.OK;
        // Stored as finished, so the Offline list and the Player treat it as playable.
        DownloadDao.insert(download);
        DataSource file = DataSource.toDataSource(download.path);
        // The extractor reports one video track and audioTracks audio tracks for this path, all
        // with empty samples; the audio count decides whether the vocal switch shows.
        ShadowMediaExtractor.addTrack(file, MediaFormat.createVideoFormat("video/avc", 640, 360), new byte[0]);
        for (int i = 0; i < audioTracks; i++) {
            ShadowMediaExtractor.addTrack(file, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[0]);
        }
        return download;
    }

    private static void signIn() {
        // A one-element array lets the callback set a flag the polling lambda can read.
        final boolean[] done = {false};
        SessionManager.getInstance().login("minhanh", "matkhau123", new AuthCallback() {
            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }

            @Override
            public void onLoginFailure(String message) {
            }
        });
        until(() -> done[0]);
    }

    // A second tap on the record button while recording asks whether to stop; the given dialog
    // button then decides what happens to the file.
    private static void stop(Player player, int button) {
        player.recordButton.performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(player.getString(R.string.stop_recording_asking), shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        idle(10);
    }

    private static AutoCompleteTextView searchField(Player player, int id) {
        return ((CustomSearchView) player.getWindow().getDecorView().findViewById(id)).getQueryTextView();
    }

    private static void type(AutoCompleteTextView field, String text) {
        field.setText(text);
        // Idles 500 after setting the text, then waits until the suggestions adapter has rows and
        // the field still holds text.
        idle(500);
        until(() -> field.getAdapter().getCount() > 0 && field.getText().length() > 0);
    }

    /** Opens the suggestions with a tap on the field and taps the first. */
    private static void pickFirstSuggestion(AutoCompleteTextView field) {
        // The tap must open the suggestion popup before its first row can be tapped.
        field.performClick();
        assertTrue(field.isPopupShowing());
        idle(100);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
    }

    private static AlertDialog latestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Fails the test when no dialog has been shown yet.
        assertNotNull(dialog);
        return dialog;
    }

    /** The Player's loading overlay: the last view put over the video. */
    private static View overlay(Player player) {
        // Relies on the overlay being the last child added to videoWrapper.
        return player.videoWrapper.getChildAt(player.videoWrapper.getChildCount() - 1);
    }

    // Finds, among the pager's list views, the one whose adapter is the given object by identity;
    // throws when none matches.
    private static ListView list(Player player, Object adapter) {
        List<ListView> lists = new ArrayList<ListView>();
        collect(player.fragmentPager, ListView.class, lists);
        for (ListView list : lists) {
            if (list.getAdapter() == adapter) {
                return list;
            }
        }
        throw new AssertionError("no list for " + adapter);
    }

    // Pre-order search from root, root included; throws IndexOutOfBoundsException when no view of
    // the type exists.
    private static <T extends View> T first(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        // Checks a view before its children, so parents come first in the output.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    // Matches by track id rather than identity; returns -1 when the track is absent.
    private static int position(ListView list, Track track) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((Track) list.getItemAtPosition(i)).id == track.id) {
                return i;
            }
        }
        return -1;
    }

    private ShadowMediaPlayer lastPlayer() {
        // Throws when no player has been created yet.
        return players.get(players.size() - 1);
    }

    // Returns the first URL containing the path as a substring, so a shorter path also matches
    // longer ones.
    private String request(String path) {
        for (String url : requests) {
            if (url.contains(path)) {
                return url;
            }
        }
        throw new AssertionError("not sent: " + path + " in " + requests);
    }

    // Counts by the same substring match as request.
    private int count(String path) {
        int n = 0;
        for (String url : requests) {
            if (url.contains(path)) {
                n++;
            }
        }
        return n;
    }

    /** Lets the song play on for the given time. */
    private static void idle(long millis) {
        // Advances the main looper's virtual clock, running every task that falls due, including
        // media timers and delayed UI posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Polls against real time: the condition is checked first, so a condition already true returns
    // at once; otherwise AppRun.settle runs for 20 between checks, and after 10000 ms the test
    // fails with "timed out".
    private static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppRun.settle(20);
        }
    }
}
