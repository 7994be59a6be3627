/*
 * Drives the app's recordings features end to end under Robolectric, against a local BackendServer
 * that each test starts in setUp and stops in tearDown. Every test first writes zero-filled files
 * into the app's recordings folder, then reaches Home through the real launch path (or builds the
 * Record screen directly), and acts through clicks, menu items, touch events and dialog buttons.
 * The helpers below poll the main looper and the clock, because loading, uploads, syncs and
 * deletions finish asynchronously. Session and preference state is shared across tests through
 * singletons, so setUp resets it before each test.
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
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.db.OnlineRecordDao;
import com.cyvelor.karaoke.model.VideoInfo;
import com.cyvelor.karaoke.ui.CustomSearchView;
import com.cyvelor.karaoke.util.SyncPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

/**
 * Recordings: the Records tab of Home, upload, share, delete, search/sort/refresh, the
 * online sync and the standalone Record screen, from the app's start against the backend
 * replacement. Recording files are made as the recorder names them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * File base names as the recorder writes them; the list shows the part before the first " - ",
     * trailing space included (for example "Tháng Tư Về "), and the first test expects this one to
     * show "Thu âm lúc 20:30 01/03/2023".
     */
    private static final String SPRING = "Tháng Tư Về - 4 - 20301501032023";
    private static final String RIVER = "Bèo Dạt Mây Trôi - 7 - 08150015022024";
    private static final String STAR = "Em Là Ánh Sao - 12 - 07450010012025";

    /**
     * A fresh server per test, so uploads stored by one test never reach another.
     */
    private BackendServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // The session and DB singletons outlive a test: sign out and forget online records, as
        // on a new install (where the sync flag reads false).
        SessionManager.getInstance().logout();
        SyncPrefs.setShouldUpdateOnlineRecord(false);
        // The device can play any recording: 3 s long, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The folder the Records list reads; tests create, delete and replace it directly.
        dir = new File(Environment.getExternalStorageDirectory(), "Karaoke Record");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A recording file as SongRecorder saves it. */
    private File record(String name) throws Exception {
        // mkdirs lets a test write files before the app has made the folder, and after a test has
        // removed it.
        dir.mkdirs();
        File file = new File(dir, name + ".3gpp");
        FileOutputStream out = new FileOutputStream(file);
        // 2048 zero bytes, the size the upload test expects the server to report back.
        out.write(new byte[2048]);
        out.close();
        return file;
    }

    private static Home home() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Activity screen = AppRun.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next;
        // Follows each activity the current screen starts (a splash, for instance) until Home
        // appears or nothing starts within 5 s; in the second case the cast below throws
        // ClassCastException.
        while (!(screen instanceof Home) && (next = AppRun.nextStarted(5000)) != null) {
            screen = AppRun.launch(next);
        }
        return (Home) screen;
    }

    /** Signs in from the name in Home's side menu; returns the Home the app shows afterwards. */
    private static Home signIn(Home home, String user, String password) throws Exception {
        home.slidingMenu.findViewById(R.id.user_name).performClick();
        Intent intent = AppRun.nextStarted(2000);
        Login login = (Login) AppRun.launch(intent);
        login.usernameField.setText(user);
        login.passwordField.setText(password);
        login.loginButton.performClick();
        await(login::isFinishing);
        Intent next = AppRun.nextStarted(2000);
        // Login either starts a new Home, which the caller must use from then on, or just finishes
        // with a result, which is handed back to the existing Home by hand.
        if (next != null) {
            return (Home) AppRun.launch(next);
        }
        shadowOf(home).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppRun.settle(100);
        return home;
    }

    /** Opens a group of Home's side menu, as a tap on it would. */
    private static void menu(Home home, int title) {
        ExpandableListView menu = home.menuList;
        // Clicks every group whose adapter item equals the boxed string resource id, so the groups
        // are matched by id and not by their shown text.
        for (int group = 0; group < menu.getExpandableListAdapter().getGroupCount(); group++) {
            if (menu.getExpandableListAdapter().getGroup(group).equals(title)) {
                menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
            }
        }
        AppRun.settle(300);
    }

    /** Opens the Records tab from the side menu; returns its list once it shows n rows. */
    private static ListView openRecords(Home home, int n) {
        menu(home, R.string.menu_record);
        return rows(home, n);
    }

    /** The record list once it shows n rows, laid out. */
    private static ListView rows(Activity screen, int n) {
        ListView list = (ListView) screen.findViewById(R.id.record_list);
        // Waits for the child views as well as the count, and for layout to finish, so
        // getChildAt(i) is valid for every i below n when this returns.
        await(() -> list.getCount() == n && list.getChildCount() == n && !list.isLayoutRequested());
        return list;
    }

    /** Runs the app (its looper, clock and background work) until done holds, for at most 10 s. */
    private static void await(BooleanSupplier done) {
        // Returns quietly when the limit runs out, which is why every await is followed by an
        // assertion on the same condition.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            AppRun.settle(10);
            advance(10);
        }
    }

    private static void advance(long millis) {
        // Moves the paused main looper's clock forward, which runs delayed tasks such as playback
        // progress updates and the media completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> titles(ListView list) {
        List<String> out = new java.util.ArrayList<String>();
        // Reads only the rows that are laid out, so callers first use rows() to make sure every
        // item has a child view.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.record_name)).getText().toString());
        }
        return out;
    }

    private static View row(ListView list, int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    private static void tap(ListView list, int position) {
        // Passes the real row view and id, as a touch would, so the listener gets the same
        // arguments it would get on a device.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        AppRun.settle(50);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The message of the dialog on top, once it is up. */
    private static String message() {
        // Polls for up to 250 settles of 20 ms. ProgressDialog is an AlertDialog subclass, so it
        // is skipped explicitly, leaving an upload's spinner unmatched. Returns null if no message
        // dialog appears.
        for (int i = 0; i < 250; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
            }
            AppRun.settle(20);
        }
        return null;
    }

    private static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppRun.settle(50);
    }

    private static View find(View view, Class<?> type, String text) {
        // Depth-first search that returns the first visible view of the type whose text matches; a
        // null text accepts any text, and a non-null text needs a TextView. Only the view's own
        // visibility is checked, so children of hidden groups are still searched.
        if (view.getVisibility() == View.VISIBLE && type.isInstance(view)
                && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recordsTabListsRecordingsAndPlaysThemInTurn() throws Exception {
        // Saved before the app's first start (its folder outlives a reinstall): their names stay.
        record(SPRING);
        record(RIVER);
        Home home = home();
        // Created after the app has started, and not a .3gpp file, so it must not add a row: the
        // list still has two.
        new File(dir, "ghi chú.txt").createNewFile();
        ListView list = openRecords(home, 2);

        assertEquals(home.getString(R.string.title_activity_record_manager), home.getSupportActionBar().getTitle());
        assertEquals(2, list.getCount());
        List<String> texts = AppRun.texts(home);
        assertTrue(texts.contains("Tháng Tư Về ") && texts.contains("Thu âm lúc 20:30 01/03/2023"));
        assertTrue(texts.contains("Bèo Dạt Mây Trôi ") && texts.contains("Thu âm lúc 08:15 15/02/2024"));
        // The player stays hidden until a row is tapped.
        assertEquals(View.GONE, home.findViewById(R.id.record_player).getVisibility());

        String first = titles(list).get(0);
        String second = titles(list).get(1);
        tap(list, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.record_player).getVisibility());
        assertEquals(first, text(home, R.id.playing_record_name));
        assertEquals(home.getResources().getColor(R.color.cyvelor_green),
                ((TextView) row(list, 0, R.id.record_name)).getCurrentTextColor());
        // With MediaInfo(3000, 0), one second in shows the 3 s length and 00:01 elapsed, which
        // puts the bar at about a third.
        advance(1000);
        assertEquals("00:03", text(home, R.id.time));
        assertEquals("00:01", text(home, R.id.time_current));
        SeekBar seekBar = (SeekBar) home.findViewById(R.id.record_player_progress);
        assertTrue(seekBar.getProgress() > 300 && seekBar.getProgress() < 400);

        home.findViewById(R.id.pause).performClick();
        // While paused, moving the clock forward must not move the elapsed time.
        advance(1000);
        assertEquals("00:01", text(home, R.id.time_current));
        // Seeking with the keys (a twentieth of the bar each) also resumes; then the next one plays.
        for (int i = 0; i < 10; i++) {
            seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // Ten twentieths add half the bar to about a third, landing near five sixths, about 2.5 s
        // of 3 s, which shows as 00:02.
        assertEquals("00:02", text(home, R.id.time_current));
        assertEquals(first, text(home, R.id.playing_record_name));
        // Less than a second is left, so this advance ends the first recording and playback moves
        // to the next row.
        advance(1000);
        assertEquals(second, text(home, R.id.playing_record_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.record_player).getVisibility());

        // Tapping the paused row resumes it: the pause button and the time come back.
        home.findViewById(R.id.pause).performClick();
        tap(list, 1);
        advance(1000);
        // One second after resuming shows 00:01, which means the second recording was resumed and
        // not left paused.
        assertEquals("00:01", text(home, R.id.time_current));
        ImageButton pause = (ImageButton) home.findViewById(R.id.pause);
        assertEquals(R.drawable.btn_simple_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void missingRecordFolderShowsTheLoadErrorAndRetryLoadsIt() throws Exception {
        Home home = home();
        // The app made the folder at its start; a plain file stands where it should be.
        dir.delete();
        // A plain file now stands at the folder's path, so listing the folder fails and the list
        // shows its load error instead of rows.
        assertTrue(dir.createNewFile());
        menu(home, R.string.menu_record);
        String error = home.getString(R.string.record_list_load_error_message);
        await(() -> find(home.getWindow().getDecorView(), TextView.class, error) != null);
        View message = find(home.getWindow().getDecorView(), TextView.class, error);
        assertNotNull(message);

        // Removes that file so that record() can make the folder again before the retry.
        dir.delete();
        record(SPRING);
        ((ViewGroup) ((ViewGroup) message.getParent()).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, rows(home, 1).getCount());
        assertNull(find(home.getWindow().getDecorView(), TextView.class, error));
    }

    @Test
    public void uploadShowsProgressThenSuccessAndGreysTheButton() throws Exception {
        Home home = signIn(home(), "minhanh", "matkhau123");
        record(SPRING);
        ListView list = openRecords(home, 1);

        row(list, 0, R.id.upload_record).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is checked at once, before any settle, and must be gone by the time
        // the success message shows.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals(home.getString(R.string.upload_record_success), message());
        assertFalse(progress.isShowing());

        View button = row(list, 0, R.id.upload_record);
        assertFalse(button.isEnabled());
        // A finished upload disables the row's button and fades it to 0.2 alpha.
        assertEquals(0.2f, button.getAlpha(), 0.001f);
        // The server's answer (it got the whole file) is kept under the recording's name.
        VideoInfo stored = OnlineRecordDao.getByName(SPRING);
        // The server's reply is stored under the recording's base name, without the .3gpp
        // extension.
        assertEquals(2048, stored.size);
        assertTrue(stored.playUrl.startsWith(server.baseUrl()));
    }

    @Test
    public void uploadRefusesGuestsAndReportsMissingFilesAndServerFailures() throws Exception {
        Home home = home();
        File file = record(SPRING);
        record(RIVER);
        ListView list = openRecords(home, 2);
        // Any row will do here: a guest gets the sign-in prompt before the file is even looked at.
        row(list, 0, R.id.upload_record).performClick();
        assertEquals(home.getString(R.string.login_to_upload_record_message), message());
        answer(DialogInterface.BUTTON_NEGATIVE);

        // Sign-in may leave a new Home in front, so the Records tab is opened again on whatever
        // signIn returns.
        home = signIn(home, "minhanh", "matkhau123");
        list = openRecords(home, 2);
        // The row stays in the list after the file is deleted, so the upload meets a missing file
        // and shows the upload error.
        file.delete();
        row(list, titles(list).indexOf("Tháng Tư Về "), R.id.upload_record).performClick();
        assertEquals(home.getString(R.string.upload_error_message), message());
        answer(DialogInterface.BUTTON_NEGATIVE);

        server.setFailing(true);
        row(list, titles(list).indexOf("Bèo Dạt Mây Trôi "), R.id.upload_record).performClick();
        assertEquals(home.getString(R.string.upload_error_message), message());
        // After a failed request no progress dialog is left on top, and neither button is
        // disabled.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(row(list, 0, R.id.upload_record).isEnabled() && row(list, 1, R.id.upload_record).isEnabled());
        answer(DialogInterface.BUTTON_NEGATIVE);

        // A server that answers 204 (no content) has not taken the recording either.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        other.start();
        // This property now names the 204 server, and the upload below is expected to end in the
        // same error as a failing server.
        System.setProperty("karaoke.baseUrl", "http://127.0.0.1:" + other.getAddress().getPort());
        row(list, 1, R.id.upload_record).performClick();
        assertEquals(home.getString(R.string.upload_error_message), message());
        other.stop(0);
    }

    @Test
    public void shareAsksToUploadFirstThenSharesTheLink() throws Exception {
        Home home = signIn(home(), "minhanh", "matkhau123");
        record(SPRING);
        ListView list = openRecords(home, 1);

        row(list, 0, R.id.share_record).performClick();
        assertEquals(home.getString(R.string.share_un_uploaded_record_message), message());
        // Choosing to upload first runs the full upload, which ends in the success message.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.upload_record_success), message());
        answer(DialogInterface.BUTTON_NEGATIVE);

        row(list, 0, R.id.share_record).performClick();
        // Once the recording has been uploaded, sharing skips the prompt and starts a chooser
        // directly.
        Intent chooser = AppRun.nextStarted(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is exactly the play URL stored by the upload.
        assertEquals(OnlineRecordDao.getByName(SPRING).playUrl, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteFromTheRowMenuStopsPlaybackAndRemovesTheFile() throws Exception {
        Home home = home();
        File spring = record(SPRING);
        record(RIVER);
        ListView list = openRecords(home, 2);
        int position = titles(list).indexOf("Tháng Tư Về ");
        tap(list, position);
        // A second tap leaves it the one playing, which its deletion stops.
        tap(list, position);
        assertEquals(View.VISIBLE, home.findViewById(R.id.record_player).getVisibility());

        row(list, position, R.id.more_action).performClick();
        // Runs the delete item as if it had been picked from the row's popup menu.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.delete_record, 0);
        assertEquals(home.getString(R.string.record_delete_one_asking, "Tháng Tư Về "), message());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling keeps both rows and leaves playback running.
        assertEquals(2, list.getCount());

        row(list, position, R.id.more_action).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.delete_record, 0);
        // Waits for the confirmation dialog before pressing its positive button.
        message();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Bèo Dạt Mây Trôi "), titles(rows(home, 1)));
        // Deleting the recording that is playing also hides the player.
        assertEquals(View.GONE, home.findViewById(R.id.record_player).getVisibility());
        // The file is removed in the background, so the test waits for it before checking.
        await(() -> !spring.exists());
        assertFalse(spring.exists());
    }

    @Test
    public void selectionModeDeletesTheCheckedRecordings() throws Exception {
        Home home = home();
        record(SPRING);
        record(RIVER);
        record(STAR);
        ListView list = openRecords(home, 3);
        // The middle row is the one left unchecked, so it is the only one expected to remain.
        String kept = titles(list).get(1);

        longPress(list, 0);
        // Once selection mode is on, a plain tap checks another row instead of playing it, which
        // gives the count of 2.
        tap(list, 2);
        assertTrue(AppRun.texts(home).contains("2"));
        // Selection mode hides the per-row upload buttons, and they come back after the deletion.
        assertEquals(View.GONE, row(list, 0, R.id.upload_record).getVisibility());
        find(home.getWindow().getDecorView(), TextView.class, home.getString(R.string.delete)).performClick();
        assertEquals(home.getString(R.string.record_delete_all_asking), message());
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList(kept), titles(rows(home, 1)));
        assertEquals(View.VISIBLE, row(list, 0, R.id.upload_record).getVisibility());
        // Only the kept recording's file is left in the folder; the others are deleted
        // asynchronously.
        await(() -> dir.list().length == 1);
        assertEquals(1, dir.list().length);
    }

    /** A long press on a row's text, as a finger would make it. */
    private static void longPress(ListView list, int position) {
        View child = list.getChildAt(position);
        // Presses 10 px inside the row's left edge, at half its height, which is on the row's text
        // and not its buttons.
        float x = child.getLeft() + 10;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Clock time passes while the finger is down, reaching the long-press timeout before the
        // matching ACTION_UP, which keeps the same down time.
        advance(200);
        advance(ViewConfiguration.getLongPressTimeout());
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppRun.settle(50);
    }

    @Test
    public void searchSortAndRefreshTheList() throws Exception {
        Home home = home();
        record(SPRING);
        record(RIVER);
        ListView list = openRecords(home, 2);
        CustomSearchView search = (CustomSearchView) find(home.getWindow().getDecorView(), CustomSearchView.class, null);

        // The lowercase query still matches the title's capital "Mây", so the filter ignores case.
        search.getQueryTextView().setText("mây");
        assertEquals(Arrays.asList("Bèo Dạt Mây Trôi "), titles(rows(home, 1)));
        search.getQueryTextView().setText("");
        // Clearing the query must bring back every row.
        rows(home, 2);

        shadowOf(home).clickMenuItem(R.id.action_sort_by_name);
        // By name, "Bèo…" comes before "Tháng…"; by time the order is the reverse, as the next
        // assertion expects.
        assertEquals(Arrays.asList("Bèo Dạt Mây Trôi ", "Tháng Tư Về "), titles(rows(home, 2)));
        shadowOf(home).clickMenuItem(R.id.action_sort_by_time);
        assertEquals(Arrays.asList("Tháng Tư Về ", "Bèo Dạt Mây Trôi "), titles(rows(home, 2)));

        // A file added while the tab is open shows only after the refresh action.
        record(STAR);
        shadowOf(home).clickMenuItem(R.id.action_refresh_record);
        assertEquals(3, rows(home, 3).getCount());
    }

    @Test
    public void signedInRowsAreMatchedToTheirUploadsWhenTheSyncFlagIsSetOrOnRefresh() throws Exception {
        Home home = signIn(home(), "minhanh", "matkhau123");
        record(SPRING);
        record(RIVER);
        ListView list = openRecords(home, 2);
        // Uploads only SPRING, so after the sync only its row should be matched to an upload.
        row(list, titles(list).indexOf("Tháng Tư Về "), R.id.upload_record).performClick();
        message();
        answer(DialogInterface.BUTTON_NEGATIVE);

        // Signing out forgets the stored uploads and sets the sync flag.
        menu(home, R.string.menu_logout);
        // Confirms the sign-out dialog.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(OnlineRecordDao.getByName(SPRING));
        assertTrue(SyncPrefs.shouldUpdateOnlineRecord());

        home = signIn(home, "minhanh", "matkhau123");
        ListView synced = openRecords(home, 2);
        View spring = row(synced, titles(synced).indexOf("Tháng Tư Về "), R.id.upload_record);
        // The sync runs after the rows appear, so the test waits until SPRING's button becomes
        // disabled.
        await(() -> !spring.isEnabled());
        assertFalse(spring.isEnabled());
        assertTrue(row(synced, titles(synced).indexOf("Bèo Dạt Mây Trôi "), R.id.upload_record).isEnabled());
        assertNotNull(OnlineRecordDao.getByName(SPRING));
        // A sync from the flag clears it and stores the server's uploads again; RIVER was never
        // uploaded and stays enabled.
        assertFalse(SyncPrefs.shouldUpdateOnlineRecord());

        // A refresh syncs though the flag is not set (the stored uploads wiped, as on a new install).
        OnlineRecordDao.deleteAll();
        shadowOf(home).clickMenuItem(R.id.action_refresh_record);
        ListView refreshed = rows(home, 2);
        View again = row(refreshed, titles(refreshed).indexOf("Tháng Tư Về "), R.id.upload_record);
        await(() -> !again.isEnabled());
        assertFalse(again.isEnabled());
    }

    @Test
    public void recordScreenListsSearchesPlaysSortsAndCloses() throws Exception {
        record(SPRING);
        record(RIVER);
        // setup() takes the screen through create, start and resume, so its list starts loading
        // without going through Home.
        ActivityController<Record> controller = Robolectric.buildActivity(Record.class).setup();
        Record screen = controller.get();
        assertEquals(2, rows(screen, 2).getCount());

        CustomSearchView search = (CustomSearchView) find(screen.getWindow().getDecorView(), CustomSearchView.class, null);
        search.getQueryTextView().setText("mây");
        assertEquals(Arrays.asList("Bèo Dạt Mây Trôi "), titles(rows(screen, 1)));
        search.getQueryTextView().setText("");

        shadowOf(screen).clickMenuItem(R.id.action_sort_by_name);
        ListView list = rows(screen, 2);
        assertEquals(Arrays.asList("Bèo Dạt Mây Trôi ", "Tháng Tư Về "), titles(list));
        // After sorting by name, row 1 is "Tháng Tư Về ", and tapping it makes that recording the
        // one playing.
        tap(list, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.record_player).getVisibility());
        assertEquals("Tháng Tư Về ", text(screen, R.id.playing_record_name));

        // Takes the screen through pause, stop and destroy while a recording is playing, and
        // expects it to reach the destroyed state.
        controller.pause().stop().destroy();
        assertTrue(screen.isDestroyed());
    }
}
