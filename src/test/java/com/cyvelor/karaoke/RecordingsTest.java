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
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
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
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/**
 * Recordings (issue 9): the Records tab of Home, upload, share, delete, search/sort/refresh, the
 * online sync and the standalone Record screen, from the app's start against the backend
 * replacement. Recording files are made as the recorder names them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    private static final String SPRING = "Tháng Tư Về - 4 - 20301501032024";
    private static final String RIVER = "Bèo Dạt Mây Trôi - 7 - 08150015022024";
    private static final String STAR = "Em Là Ánh Sao - 12 - 07450010012025";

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
        dir = new File(Environment.getExternalStorageDirectory(), "Karaoke Record");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A recording file as SongRecorder saves it. */
    private File record(String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name + ".3gpp");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
        return file;
    }

    private static Home home() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Activity screen = AppRun.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next;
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
        for (int i = 0; i < 200 && !login.isFinishing(); i++) {
            AppRun.settle(20);
        }
        Intent next = AppRun.nextStarted(500);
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
        for (int group = 0; group < menu.getExpandableListAdapter().getGroupCount(); group++) {
            if (menu.getExpandableListAdapter().getGroup(group).equals(title)) {
                menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
            }
        }
        AppRun.settle(300);
    }

    private static ListView openRecords(Home home) {
        menu(home, R.string.menu_record);
        return loaded(home);
    }

    /** The record list once its load has finished and it is laid out. */
    private static ListView loaded(Activity screen) {
        for (int i = 0; i < 25; i++) {
            AppRun.settle(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return (ListView) screen.findViewById(R.id.record_list);
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> titles(ListView list) {
        List<String> out = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.record_name)).getText().toString());
        }
        return out;
    }

    private static View row(ListView list, int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        AppRun.settle(50);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The message of the dialog on top, once it is up. */
    private static String message() {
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
        Home home = home();
        record(SPRING);
        record(RIVER);
        new File(dir, "ghi chú.txt").createNewFile();
        ListView list = openRecords(home);

        assertEquals(home.getString(R.string.title_activity_record_manager), home.getSupportActionBar().getTitle());
        assertEquals(2, list.getCount());
        List<String> texts = AppRun.texts(home);
        assertTrue(texts.contains("Tháng Tư Về ") && texts.contains("Thu âm lúc 20:30 01/03/2024"));
        assertTrue(texts.contains("Bèo Dạt Mây Trôi ") && texts.contains("Thu âm lúc 08:15 15/02/2024"));
        assertEquals(View.GONE, home.findViewById(R.id.record_player).getVisibility());

        String first = titles(list).get(0);
        String second = titles(list).get(1);
        tap(list, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.record_player).getVisibility());
        assertEquals(first, text(home, R.id.playing_record_name));
        assertEquals(home.getResources().getColor(R.color.cyvelor_green),
                ((TextView) row(list, 0, R.id.record_name)).getCurrentTextColor());
        advance(1000);
        assertEquals("00:03", text(home, R.id.time));
        assertEquals("00:01", text(home, R.id.time_current));
        SeekBar seekBar = (SeekBar) home.findViewById(R.id.record_player_progress);
        assertTrue(seekBar.getProgress() > 300 && seekBar.getProgress() < 400);

        home.findViewById(R.id.pause).performClick();
        advance(1000);
        assertEquals("00:01", text(home, R.id.time_current));
        // Seeking with the keys (a twentieth of the bar each) also resumes; then the next one plays.
        for (int i = 0; i < 10; i++) {
            seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals("00:02", text(home, R.id.time_current));
        assertEquals(first, text(home, R.id.playing_record_name));
        advance(1000);
        assertEquals(second, text(home, R.id.playing_record_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.record_player).getVisibility());
    }

    @Test
    public void missingRecordFolderShowsTheLoadErrorAndRetryLoadsIt() throws Exception {
        Home home = home();
        // The app made the folder at its start; a plain file stands where it should be.
        dir.delete();
        assertTrue(dir.createNewFile());
        ListView list = openRecords(home);

        String error = home.getString(R.string.record_list_load_error_message);
        View message = find(home.getWindow().getDecorView(), TextView.class, error);
        assertNotNull(message);
        assertEquals(0, list.getCount());

        dir.delete();
        record(SPRING);
        ((ViewGroup) ((ViewGroup) message.getParent()).getChildAt(0)).getChildAt(1).performClick();
        loaded(home);
        assertEquals(1, list.getCount());
        assertNull(find(home.getWindow().getDecorView(), TextView.class, error));
    }

    @Test
    public void uploadShowsProgressThenSuccessAndGreysTheButton() throws Exception {
        Home home = signIn(home(), "minhanh", "matkhau123");
        record(SPRING);
        ListView list = openRecords(home);

        row(list, 0, R.id.upload_record).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals(home.getString(R.string.upload_record_success), message());
        assertFalse(progress.isShowing());

        View button = row(list, 0, R.id.upload_record);
        assertFalse(button.isEnabled());
        assertEquals(0.2f, button.getAlpha(), 0.001f);
        // What the server answered for the upload is kept for this recording's name.
        VideoInfo stored = OnlineRecordDao.getByName(SPRING);
        assertEquals(2048, stored.size);
        assertTrue(stored.playUrl.startsWith(server.baseUrl()));
    }

    @Test
    public void uploadRefusesGuestsAndReportsMissingFilesAndServerFailures() throws Exception {
        Home home = home();
        File file = record(SPRING);
        record(RIVER);
        ListView list = openRecords(home);
        row(list, 0, R.id.upload_record).performClick();
        assertEquals(home.getString(R.string.login_to_upload_record_message), message());
        answer(DialogInterface.BUTTON_NEGATIVE);

        home = signIn(home, "minhanh", "matkhau123");
        list = openRecords(home);
        file.delete();
        row(list, titles(list).indexOf("Tháng Tư Về "), R.id.upload_record).performClick();
        assertEquals(home.getString(R.string.upload_error_message), message());
        answer(DialogInterface.BUTTON_NEGATIVE);

        server.setFailing(true);
        row(list, titles(list).indexOf("Bèo Dạt Mây Trôi "), R.id.upload_record).performClick();
        assertEquals(home.getString(R.string.upload_error_message), message());
        assertTrue(row(list, 0, R.id.upload_record).isEnabled() && row(list, 1, R.id.upload_record).isEnabled());
    }
}
