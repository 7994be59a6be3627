/*
 * Tests the download flow end to end: songs are bought through the song details dialog, and the
 * DownloadService intents the app starts are collected by Robolectric. runService passes each
 * intent to one shared service instance and drains the service's worker looper. Each screen is
 * opened through open, which records its controller in screens so tearDown and restart can close
 * them in order. until runs only the main looper, while download also feeds the service; both give
 * up after 20 s of real time. rows reads the list texts currently on screen, and the constant
 * lists hold the expected texts. DownloadService's queue and receivers are static, so tearDown
 * must drain the service and remove every receiver before the next test.
 */
package com.cyvelor.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.api.AuthCallback;
import com.cyvelor.karaoke.api.ProgressCallback;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.db.DownloadDao;
import com.cyvelor.karaoke.db.KaraokeDbHelper;
import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.ui.CustomSearchView;
import com.cyvelor.karaoke.ui.SongDetails;
import com.cyvelor.karaoke.util.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Downloads: the download queue service, the Offline tab and screen, and the migration
 * after an update, run from the app's start against the backend replacement. The app starts
 * DownloadService with startService; these tests hand each started intent to one running service
 * instance, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Started in setUp; tests switch it to failing or register paid cards through it.
     */
    private BackendServer server;
    /**
     * Created from the first started intent and reused for every later one, then destroyed in
     * tearDown.
     */
    private ServiceController<DownloadService> service;
    /**
     * Incremented for each onStartCommand call, so every start gets a new id, as the system gives.
     */
    private int startId;
    /** Events DownloadService sends its receivers, as "what:id". */
    private final List<String> log = new ArrayList<String>();
    /**
     * Runs on the main looper, so entries appear only when that looper runs.
     */
    private final Handler events = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // When obj is an Object[], its first item is logged. A message with what 4 and obj {5,
            // …} is logged as "4:5".
            log.add(message.what + ":" + (message.obj instanceof Object[] ? ((Object[]) message.obj)[0] : message.obj));
        }
    };
    /** The list with both songs downloaded, and with only Lý Cây Đa while Giấc Mơ Xanh was stopped. */
    private static final List<String> BOTH_DONE = Arrays.asList("ĐÃ TẢI", "Giấc Mơ Xanh", "Nhóm Hoa Sen", "Đã tải",
            "Lý Cây Đa", "Bảo Ngọc", "Đã tải");
    /**
     * The stopped song moves under the not-downloaded header with its own state label, after the
     * downloaded song.
     */
    private static final List<String> ONE_STOPPED = Arrays.asList("ĐÃ TẢI", "Lý Cây Đa", "Bảo Ngọc", "Đã tải",
            "CHƯA TẢI", "Giấc Mơ Xanh", "Nhóm Hoa Sen", "Chưa tải");
    /**
     * Both songs are waiting in the queue, listed under the not-downloaded header.
     */
    private static final List<String> BOTH_READY = Arrays.asList("CHƯA TẢI", "Giấc Mơ Xanh", "Nhóm Hoa Sen",
            "Chưa tải", "Lý Cây Đa", "Bảo Ngọc", "Chưa tải");
    /**
     * Every opened screen's controller, in the order it was opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // Clears the stored user data before the fresh install, so no coins or login carry over.
        SessionManager.getInstance().resetUserData();
        AppRun.freshInstall();
    }

    @After
    public void tearDown() {
        // The queue is static too: the last finished task leaves it when its removal reaches the service.
        runService();
        // Pausing the screens takes their handlers out of DownloadService's static receiver list.
        for (ActivityController<?> screen : screens) {
            // Pause, stop and destroy follow the lifecycle order, which is when the screens remove
            // their receivers.
            screen.pause().stop().destroy();
        }
        // The test's own receiver is removed separately because no screen owns it.
        DownloadService.removeReceiver(events);
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    /** Bought songs queue up, each request gets its toast, and the next starts when one ends. */
    @Test
    public void downloadsBoughtSongsOneAfterAnother() throws Exception {
        loginWithCoins();
        Home home = startApp();
        // Home's profile refresh, a second after the start, stores the 50 coins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // until runs only the main looper here, since no download is involved yet.
        until(() -> SessionManager.getInstance().getUserData().getMoney() == 50);
        // Added after the start, so the log holds only the events caused by the buys below.
        DownloadService.addReceiver(events);

        buy(home, 5);   // Giấc Mơ Xanh, 8 coins
        buy(home, 10);  // Lý Cây Đa, 5 coins
        // Hands the two started intents to the service: song 5 starts and song 10 waits, which
        // gives the two different toasts.
        runService();
        // Asked while 10 is still queued, this request gets the already-in-list toast.
        buy(home, 10);  // asked again while it waits in the queue
        download(() -> log.contains("4:10"));

        assertTrue(ShadowToast.showedToast("Bắt đầu tải bài Giấc Mơ Xanh"));
        assertTrue(ShadowToast.showedToast("Bài Lý Cây Đa được đưa vào danh sách tải"));
        assertTrue(ShadowToast.showedToast("Bài Lý Cây Đa đã có trong danh sách tải"));
        // Song 5's "4" event must come before song 10's "0" event, so the second download starts
        // only after the first ends.
        assertTrue(log.toString(), log.indexOf("4:5") < log.indexOf("0:10"));
        for (int id : new int[] {5, 10}) {
            DownloadTrack row = DownloadDao.getById(id);
            assertEquals(DownloadState.OK, row.downloadState);
            // The file name is the id, a hyphen and a slug of the title, stored in the Karaoke
            // Download folder.
            assertTrue(row.path, row.path.endsWith("/Karaoke Download/" + id + (id == 5 ? "-giac-mo-xanh.mp4" : "-ly-cay-da.mp4")));
            // Each stored file is larger than 256 KiB, which shows real content was written.
            assertTrue(new File(row.path).length() > 256 * 1024);
        }

        buy(home, 5);
        // Song 5 is already downloaded, so buying again only shows this toast and charges nothing.
        assertEquals("Bài Giấc Mơ Xanh đã tải về", ShadowToast.getTextOfLatestToast());
        // Only the two purchases were paid: the stored balance, and Home's panel once it shows again.
        assertEquals(37, SessionManager.getInstance().getUserData().getMoney());
        // Pausing and resuming Home makes its side panel show the new balance.
        screens.get(screens.size() - 1).pause().resume();
        assertEquals("Xu: 37", ((TextView) home.getSideMenu().findViewById(R.id.user_money)).getText().toString());
    }

    /** The server refuses a song not bought and one whose downloads are used up: the row ends in error. */
    @Test
    public void refusedDownloadsEndInError() throws Exception {
        // An empty video for song 11 in the download folder. The app's start imports it as a
        // downloaded row, although that song was never bought.
        new FileOutputStream(new File(folder("Karaoke Download"), "11 - Trong Com.mp4")).close();
        loginWithCoins();
        final Home home = startApp();
        downloaded(home, 5);
        openOfflineTab(home);
        // Removes song 11's file so the refresh marks its row and a retry is offered.
        new File(DownloadDao.getById(11).path).delete();
        // A purchase gives three downloads: the first was made above.
        for (final DownloadState expected : new DownloadState[] {DownloadState.OK, DownloadState.OK,
                DownloadState.DOWNLOAD_ERROR}) {
            // Each round deletes song 5's file and refreshes the list so the row offers a retry.
            // The first two retries succeed; the third finds the purchase's downloads used up.
            new File(DownloadDao.getById(5).path).delete();
            shadowOf(home).clickMenuItem(R.id.action_refresh);
            AppRun.settle(200);
            rowMenu(home, "Giấc Mơ Xanh", R.id.action_retry_download);
            download(() -> state(home, 5) == expected);
        }
        // Song 11 was never bought, so the server refuses it and the row ends in error.
        rowMenu(home, "Trống Cơm", R.id.action_retry_download);
        download(() -> state(home, 11) == DownloadState.DOWNLOAD_ERROR);
        assertEquals(Arrays.asList("BỊ LỖI", "Giấc Mơ Xanh", "Nhóm Hoa Sen", "Lỗi tải", "Trống Cơm", "Nhóm Hoa Sen",
                "Lỗi tải"), rows(home));
        assertEquals(DownloadState.DOWNLOAD_ERROR, DownloadDao.getById(11).downloadState);
    }

    /** The Offline tab groups the downloads under state headers and shows their progress live. */
    @Test
    public void offlineTabShowsDownloadsByStateWithLiveProgress() throws Exception {
        loginWithCoins();
        Home home = startApp();
        buy(home, 5);
        buy(home, 10);
        openOfflineTab(home);
        // Right after the buys nothing has run, so both songs are listed as waiting.
        assertEquals(BOTH_READY, rows(home));

        // Runs the queue step by step and checks the waiting, running and progress texts on the
        // way.
        assertLiveProgress(home);

        // A downloaded file that is gone shows as not found; the others still find theirs after a restart.
        new File(DownloadDao.getById(5).path).delete();
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        AppRun.settle(200);
        List<String> expected = Arrays.asList("ĐÃ TẢI", "Lý Cây Đa", "Bảo Ngọc", "Đã tải", "BỊ LỖI", "Giấc Mơ Xanh",
                "Nhóm Hoa Sen", "Không tìm thấy video");
        assertEquals(expected, rows(home));
        // After a restart the list must show the same rows, so the states come from storage and
        // not only from memory.
        home = restart();
        openOfflineTab(home);
        assertEquals(expected, rows(home));
    }

    /** Tapping a downloaded row opens the Player on the song's file. */
    @Test
    public void playsADownloadedSongFromItsFile() throws Exception {
        loginWithCoins();
        Home home = startApp();
        downloaded(home, 5);
        openOfflineTab(home);
        final List<DataSource> opened = new ArrayList<DataSource>();
        // Records each data source the player opens. A 180000 ms duration is 3 minutes, which the
        // player shows as "03:00".
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(180000, 0);
        });

        ListView list = (ListView) home.findViewById(R.id.video_list);
        // Position 0 is the section header, so position 1 is song 5.
        shadowOf(list).performItemClick(1);
        Intent intent = AppRun.nextStarted(5000);
        assertEquals("Offline", intent.getStringExtra("play_mode"));
        Activity player = open(intent);
        AppRun.settle(500);
        // The player opened exactly the stored file path and no other source.
        assertEquals(Arrays.asList(DataSource.toDataSource(DownloadDao.getById(5).path)), opened);
        assertTrue(AppRun.texts(player).contains("03:00"));
    }

    /** One row's menu stops, starts, retries (back into the queue) and, after confirming, deletes. */
    @Test
    public void rowMenuStopsStartsRetriesAndDeletesOneDownload() throws Exception {
        final Home home = twoBoughtFirstRunning();
        // The stop reaches the service while it waits for the song's address: the download stops at once.
        rowMenu(home, "Giấc Mơ Xanh", R.id.action_stop_download);
        runService();
        download(() -> rows(home).equals(ONE_STOPPED));

        server.setFailing(true);
        rowMenu(home, "Giấc Mơ Xanh", R.id.action_start_download);
        download(() -> rows(home).contains("Lỗi tải"));
        server.setFailing(false);
        rowMenu(home, "Giấc Mơ Xanh", R.id.action_retry_download);
        download(() -> rows(home).equals(BOTH_DONE));

        // The path is read before deleting, because the row and its path go away with it.
        File file = new File(DownloadDao.getById(5).path);
        rowMenu(home, "Giấc Mơ Xanh", R.id.action_delete);
        confirm("Xóa bài Giấc Mơ Xanh?");
        // Only song 10 is left, still under the downloaded header.
        until(() -> rows(home).equals(Arrays.asList("ĐÃ TẢI", "Lý Cây Đa", "Bảo Ngọc", "Đã tải")));
        assertFalse(file.exists());
        // Deleting removes the DAO row as well as the file.
        assertNull(DownloadDao.getById(5));
    }

    /** A header's menu stops the running and waiting downloads, starts or retries its section, and deletes it after confirming. */
    @Test
    public void headerMenuActsOnAWholeSection() throws Exception {
        final Home home = twoBoughtFirstRunning();
        // Opens the running section's header menu; its stop action reaches the waiting download
        // too.
        rowMenu(home, "ĐANG TẢI", R.id.action_stop_download_all);
        runService();
        // The running download and the waiting one both stop.
        download(() -> rows(home).equals(BOTH_READY));

        rowMenu(home, "CHƯA TẢI", R.id.action_start_download_all);
        // Starting the not-downloaded section queues both songs, and they run to the end.
        download(() -> rows(home).equals(BOTH_DONE));

        for (int id : new int[] {5, 10}) {
            // With both files gone, the refresh moves both rows under the error header with the
            // not-found label.
            new File(DownloadDao.getById(id).path).delete();
        }
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        AppRun.settle(200);
        assertEquals(Arrays.asList("BỊ LỖI", "Giấc Mơ Xanh", "Nhóm Hoa Sen", "Không tìm thấy video", "Lý Cây Đa",
                "Bảo Ngọc", "Không tìm thấy video"), rows(home));
        // Retrying the error section downloads both songs again.
        rowMenu(home, "BỊ LỖI", R.id.action_retry_download_all);
        download(() -> rows(home).equals(BOTH_DONE));

        rowMenu(home, "ĐÃ TẢI", R.id.action_delete_all);
        confirm("Xóa tất cả bài trong mục ĐÃ TẢI?");
        until(() -> rows(home).isEmpty());
        assertTrue(DownloadDao.getAll().isEmpty());
        // No .mp4 file remains in the download folder after deleting the whole section.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Karaoke Download").list(
                (dir, name) -> name.endsWith(".mp4")).length);
    }

    /** The tab's search box filters the downloads by name. */
    @Test
    public void searchBoxFiltersTheDownloads() throws Exception {
        loginWithCoins();
        Home home = startApp();
        downloaded(home, 5, 10);
        openOfflineTab(home);
        // Finds the first CustomSearchView anywhere under the window, whether shown or not.
        CustomSearchView search = find(home.getWindow().getDecorView(), CustomSearchView.class);

        search.getQueryTextView().setText("XANH");
        AppRun.settle(200);
        // "XANH" matches the song's mixed-case title, and the filtered list shows the one row
        // without a section header.
        assertEquals(Arrays.asList("Giấc Mơ Xanh", "Nhóm Hoa Sen", "Đã tải"), rows(home));
        search.getQueryTextView().setText("");
        AppRun.settle(200);
        // Clearing the text brings back the full list with its header.
        assertEquals(BOTH_DONE, rows(home));
    }

    /** The standalone Offline screen lists the downloads with live states and progress, plays and refreshes. */
    @Test
    public void offlineScreenListsPlaysAndRefreshes() throws Exception {
        loginWithCoins();
        Home home = startApp();
        buy(home, 5);
        buy(home, 10);
        Activity offline = open(new Intent(home, Offline.class));
        // The standalone Offline screen shows the same rows as the tab for the same queue.
        assertEquals(BOTH_READY, rows(offline));
        assertLiveProgress(offline);

        // After the run the list is BOTH_DONE: position 0 is the header, 1 is song 5 and 2 is song
        // 10.
        shadowOf((ListView) offline.findViewById(R.id.video_list)).performItemClick(2);
        Intent player = AppRun.nextStarted(5000);
        assertEquals(Player.class.getName(), player.getComponent().getClassName());
        assertEquals("Offline", player.getStringExtra("play_mode"));
        // The tapped row's DownloadTrack is handed to the Player through AppController's shared
        // data.
        assertEquals(10, ((DownloadTrack) AppController.getInstance().getData("trackToPlay")).id);

        new File(DownloadDao.getById(10).path).delete();
        shadowOf(offline).clickMenuItem(R.id.action_refresh);
        AppRun.settle(200);
        // Only the song whose file was deleted moves under the error header.
        assertEquals(Arrays.asList("ĐÃ TẢI", "Giấc Mơ Xanh", "Nhóm Hoa Sen", "Đã tải", "BỊ LỖI", "Lý Cây Đa",
                "Bảo Ngọc", "Không tìm thấy video"), rows(offline));
    }

    /** A downloaded row shows a thumbnail made from its video, or the default image when none can be made. */
    @Test
    public void downloadedRowsShowAThumbnailOfTheirVideo() throws Exception {
        loginWithCoins();
        Home home = startApp();
        downloaded(home, 5, 10);
        // What the device's decoder finds in Giấc Mơ Xanh's video: a red frame mid-way; nothing in the other.
        String video = DownloadDao.getById(5).path;
        // Metadata for song 5's file only: a 320 × 180 video lasting 180000 ms.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The frame sits at 90000000 µs, which is 90 s, half of the 180 s duration.
        ShadowMediaMetadataRetriever.addFrame(video, 90000000L, frame);

        openOfflineTab(home);
        AppRun.settle(500);
        ListView list = (ListView) home.findViewById(R.id.video_list);
        Bitmap thumb = ((BitmapDrawable) ((ImageView) list.getChildAt(1).findViewById(R.id.thumb)).getDrawable()).getBitmap();
        // The thumbnail is 160 × 90, half the frame's size. Its centre pixel at (80, 45) is the
        // red frame's colour.
        assertEquals(160, thumb.getWidth());
        assertEquals(90, thumb.getHeight());
        assertEquals(Color.RED, thumb.getPixel(80, 45));
        // Row 2 is song 10, which has no metadata, so it gets the default drawable scaled to the
        // same 160 × 90 size without filtering.
        thumb = ((BitmapDrawable) ((ImageView) list.getChildAt(2).findViewById(R.id.thumb)).getDrawable()).getBitmap();
        Bitmap standard = BitmapFactory.decodeResource(home.getResources(), R.drawable.image_thumb_default);
        assertTrue(thumb.sameAs(Bitmap.createScaledBitmap(standard, 160, 90, false)));
    }

        /**
     * After an update from a version that kept no version code, recordings get the new names,
     * videos in the download folder are imported with their details, the old download table moves
     * to the download database, and Home opens.
     */
    @Test
    public void anUpdateMovesOldRecordingsAndDownloadsIn() throws Exception {
        File records = folder("Karaoke Record");
        // A recording named in the old form.
        new File(records, "Bài Cũ - 12.3gpp").createNewFile();
        // An empty video for song 5 in the download folder.
        new FileOutputStream(new File(folder("Karaoke Download"), "5 - Giac Mo Xanh.mp4")).close();
        // Song 10 is kept only in the old table of the main database, still waiting to download.
        oldDatabase(new Object[] {10, "Lý Cây Đa", "Bảo Ngọc", "", "DOWNLOAD_READY", "http://karaoke/song/10"});

        Home home = startApp();
        // The recording now carries the new name with " - 0 - " in the middle.
        assertEquals(Arrays.asList("Bài Cũ  - 0 - 12.3gpp"), Arrays.asList(records.list()));
        // With no stored version code, the previous version is reported as 1.
        assertEquals(1, AppController.getInstance().getPreviousVersionCode());
        openOfflineTab(home);
        // Song 5's file is imported as downloaded, and song 10's old row is moved over as not
        // downloaded.
        assertEquals(Arrays.asList("ĐÃ TẢI", "Giấc Mơ Xanh", "Nhóm Hoa Sen", "Đã tải", "CHƯA TẢI", "Lý Cây Đa",
                "Bảo Ngọc", "Chưa tải"), rows(home));
        // The old download table is gone from the main database.
        assertEquals(0, DatabaseUtils.longForQuery(KaraokeDbHelper.getInstance().getReadableDatabase(),
                "select count(*) from sqlite_master where name = ?", new String[] {"download"}));
    }

    /** The migration steps follow the stored version: from 3 only the downloads are imported; at the app's own version nothing runs. */
    @Test
    public void migrationStepsFollowTheStoredVersion() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The installed app reports version code 4.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 4;
        // The stored version is 3, so only the steps after 3 run.
        AppController.getInstance().getPreferences().edit().putInt("version_code", 3).commit();
        File records = folder("Karaoke Record");
        new File(records, "Bài Cũ - 12.3gpp").createNewFile();
        new FileOutputStream(new File(folder("Karaoke Download"), "5 - Giac Mo Xanh.mp4")).close();

        startApp();
        // The recording keeps its old name, because the renaming step does not run from version 3.
        assertEquals(Arrays.asList("Bài Cũ - 12.3gpp"), Arrays.asList(records.list()));
        // The download import does run, and song 5 is stored as downloaded.
        assertEquals(DownloadState.OK, DownloadDao.getById(5).downloadState);
        // After the migration the stored version is the app's own, 4.
        assertEquals(4, AppController.getInstance().getPreviousVersionCode());

        // A video added now is not imported after the restart, because the stored version already
        // equals the app's.
        new FileOutputStream(new File(folder("Karaoke Download"), "10 - Ly Cay Da.mp4")).close();
        restart();
        assertNull(DownloadDao.getById(10));
    }

    /** A downloaded row without its song's details gets them from TrackInfo and keeps its id. */
    @Test
    public void downloadsWithoutDetailsGetThem() throws Exception {
        File video = new File(folder("Karaoke Download"), "dong song que me.mp4");
        new FileOutputStream(video).close();
        // Row 7 has a lower-case file-style name, no artist, the path of an empty video, state OK
        // and no url.
        oldDatabase(new Object[] {7, "dong song que me", "", video.getPath(), "OK", ""});

        final Home home = startApp();
        openOfflineTab(home);
        // The list shows the fetched title and artist once the details reply has been stored.
        until(() -> rows(home).equals(Arrays.asList("ĐÃ TẢI", "Dòng Sông Quê Mẹ", "Quang Vinh", "Đã tải")));
        DownloadTrack row = DownloadDao.getById(7);
        assertEquals("Dòng Sông Quê Mẹ", row.name);
        assertTrue(row.url, row.url.endsWith("/song/7"));
        // Filling in the details keeps the row's id and its file path.
        assertEquals(video.getPath(), row.path);
    }

    // ---------------------------------------------------------------------------------------------

    /** Logs minhanh in through SessionManager and credits 50 coins with a card the server was told is paid. */
    private void loginWithCoins() {
        // A one-element array lets the callback record success; a failure fails the test from
        // inside the callback.
        final boolean[] done = {false};
        SessionManager.getInstance().login("minhanh", "matkhau123", new AuthCallback() {
            public void onLoginSuccess() {
                done[0] = true;
            }

            public void onLoginFailure(String message) {
                fail(message);
            }
        });
        until(() -> done[0]);
        // The card is marked paid first, so the deposit below credits 50 coins.
        server.markCardPaid("12345678901", "987654321012", 50);
        final int[] balance = {0};
        // The same card's two numbers are passed here in the other order from markCardPaid.
        ApiRequest.depositByCard("VTT", "987654321012", "12345678901", new ProgressCallback() {
            public void onProgressChanged(int amount) {
                balance[0] = amount;
            }

            public void onFailure(String message) {
                fail(message);
            }
        });
        // Waits until the progress callback reports the 50 coins credited.
        until(() -> balance[0] == 50);
    }

    /** Starts the app from its launcher and follows it to Home. */
    private Home startApp() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (!(screen instanceof Home)) {
            // Each step may take up to 10 s to start the next screen, and a step that starts none
            // fails with the screen's name.
            Intent next = AppRun.nextStarted(10000);
            assertNotNull("no next screen after " + screen, next);
            screen = open(next);
        }
        return (Home) screen;
    }

    /** Closes every screen and starts the app again. */
    private Home restart() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Cleared so tearDown does not destroy these controllers a second time.
        screens.clear();
        return startApp();
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, and makes it visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Recorded so tearDown and restart can close the screen.
        screens.add(controller);
        AppRun.settle(50);
        return controller.get();
    }

    /** The song details dialog's download button, as the Player shows it: buys, then downloads. */
    private void buy(Home home, int trackId) {
        // Shows the details dialog for the track on Home, as the Player does. Its positive button
        // buys the song and then asks for the download.
        SongDetails.show(home, ApiRequest.getTrackInfo(trackId));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both counts are taken after the click, so the wait ends only on an asynchronous result:
        // a new service start or a new toast.
        final int pending = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size();
        final int toasts = ShadowToast.shownToastCount();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size() > pending
                || ShadowToast.shownToastCount() > toasts);
    }

    /** Buys and downloads the songs, running the service until they are downloaded. */
    private void downloaded(Home home, int... ids) {
        for (int id : ids) {
            buy(home, id);
        }
        // Feeds the service until every bought song's row is in the OK state.
        download(() -> {
            for (int id : ids) {
                if (DownloadDao.getById(id).downloadState != DownloadState.OK) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Runs the two queued downloads (Giấc Mơ Xanh, then Lý Cây Đa) one main-thread task at a time,
     * so every text the list shows on the way is seen: the waiting one, the running one's header
     * and progress, then both downloaded.
     */
    private void assertLiveProgress(Activity screen) throws Exception {
        Set<String> seen = new LinkedHashSet<String>();
        // The loop fails once 20 s of real time has passed, and the message lists the texts seen
        // so far.
        long end = System.currentTimeMillis() + 20000;
        while (!rows(screen).equals(BOTH_DONE)) {
            assertTrue(seen.toString(), System.currentTimeMillis() < end);
            // When the main looper has nothing queued, the service gets its pending intents and
            // worker threads get 5 ms. Otherwise a single main-thread task runs, so every state
            // the list passes through is seen.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                runService();
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // Collects the texts after every step; the set keeps each text once, in the order it
            // first appeared.
            seen.addAll(rows(screen));
        }
        // The waiting label, the running header and the 50 % progress line must all have appeared
        // at some point.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Đang chờ tải", "ĐANG TẢI", "Đang tải 50 %")));
    }

    /** A folder on the device's external storage, made if missing. */
    private static File folder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        // mkdirs does nothing when the folder already exists.
        folder.mkdirs();
        return folder;
    }

    /**
     * The main database as an earlier version left it (schema 6): downloads kept in it, without a
     * tone column. Each row gives id, name, artist, path, state and url.
     */
    private static void oldDatabase(Object[]... downloads) {
        // Uses the main database's file name, so the app opens this file at its start.
        File path = RuntimeEnvironment.getApplication().getDatabasePath("cyvelor_karaoke.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("create table artist(id integer primary key, name text not null, name_no_sign text, image text)");
        db.execSQL("create table download(id integer primary key, name text not null, artist text, path text not null,"
                + " state text not null, other_name text, url text, image text, poster text, description text,"
                + " rating integer, total_rating integer, likes integer)");
        for (Object[] row : downloads) {
            db.execSQL("insert into download(id, name, artist, path, state, url) values(?, ?, ?, ?, ?, ?)", row);
        }
        // Version 6 makes the app see this file as schema 6 and upgrade from there.
        db.setVersion(6);
        db.close();
    }

    /** Opens the Offline tab from the drawer. */
    private static void openOfflineTab(Home home) {
        for (int group = 0; group < home.menuAdapter.getGroupCount(); group++) {
            // Group entries are string resource ids, so the Offline group is found by comparing
            // with that id.
            if (home.menuAdapter.getGroup(group).equals(R.string.menu_offline)) {
                // Converts the group index to a flat list position, because expanded groups move
                // later entries down.
                int position = home.menuList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
                home.menuList.performItemClick(null, position, 0);
            }
        }
        // Lets the tab load its rows before the caller reads them.
        AppRun.settle(200);
    }

    /**
     * Hands the queued downloads to the service and shows the list as it is once the first one has
     * started: its address is asked for, and no main-thread task after that has run yet.
     */
    private void startFirst(Activity screen, int trackId) {
        runService();
        // Runs at most 100 main-thread tasks, stopping as soon as the adapter marks the song as
        // downloading.
        for (int i = 0; i < 100 && state(screen, trackId) != DownloadState.DOWNLOADING; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Lays the list out now, as the next frame would.
        ListView list = (ListView) screen.findViewById(R.id.video_list);
        // Measures the list at its current size so its rows are rebuilt from the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The download state of a song in the list. */
    private static DownloadState state(Activity screen, int trackId) {
        ListView list = (ListView) screen.findViewById(R.id.video_list);
        // Reads adapter items rather than child views, so rows scrolled off screen count too.
        // Returns null when the song is not listed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DownloadTrack track = (DownloadTrack) list.getAdapter().getItem(i);
            if (track.id == trackId) {
                return track.downloadState;
            }
        }
        return null;
    }

    /** Taps the menu button of the row that shows the text, then the menu's item (which must be shown). */
    private static void rowMenu(Activity screen, String text, int itemId) {
        ListView list = (ListView) screen.findViewById(R.id.video_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<String>();
            collect(list.getChildAt(i), texts);
            // The first row on screen whose texts include the text is used; it can be a song row
            // or a section header.
            if (texts.contains(text)) {
                list.getChildAt(i).findViewById(R.id.action).performClick();
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                MenuItem item = popup.getMenu().findItem(itemId);
                // The item must be visible, so the test also checks that this action is offered
                // for the row's state.
                assertTrue(item.getTitle() + " hidden", item.isVisible());
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        // Reached only when no row on screen shows the text.
        fail("no row " + text);
    }

    /** Checks the confirmation's question and confirms. */
    private static void confirm(String question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The question must match exactly before it is confirmed.
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and ignoring visibility: returns the first view of the type in child order.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the download list's rows on screen, in order. */
    private static List<String> rows(Activity screen) {
        List<String> texts = new ArrayList<String>();
        ListView list = (ListView) screen.findViewById(R.id.video_list);
        // Only child views are read, so the result holds just the rows on screen, headers
        // included.
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> out) {
        // Unlike BrowseTest's texts, visibility is ignored here. Empty TextViews are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Hands the services the app started to the running DownloadService and waits until it handled them. */
    private void runService() {
        Intent intent;
        // Drains every service start the app made since the last call, in order.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                // Built from the first intent and created once; later intents go to the same
                // instance.
                service = Robolectric.buildService(DownloadService.class, intent).create();
            }
            // Straight to onStartCommand, as the system calls it, without running the main looper.
            service.get().onStartCommand(intent, 0, ++startId);
        }
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // IntentService names its worker thread after the service, which is how the worker's
            // looper is found among all loopers.
            if (looper.getThread().getName().equals("IntentService[DownloadService]")) {
                // Runs everything queued on the worker, so the handed intents have been handled
                // before this returns.
                shadowOf(looper).idle();
            }
        }
    }

    /** Buys songs 5 and 10 with deposited coins and opens the Offline tab while 5 downloads. */
    private Home twoBoughtFirstRunning() throws Exception {
        loginWithCoins();
        Home home = startApp();
        buy(home, 5);
        buy(home, 10);
        openOfflineTab(home);
        // The song 5 row is already downloading and song 10 is waiting when the test starts.
        startFirst(home, 5);
        return home;
    }

    /** Runs the main looper until the condition holds (fails after 20 s). */
    private void until(Callable<Boolean> condition) {
        until(false, condition);
    }

    /** Runs the main looper and the download service until the condition holds. */
    private void download(Callable<Boolean> condition) {
        until(true, condition);
    }

    private void until(boolean withService, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                // AssertionError is not an Exception, so a timeout passes the catch below
                // unwrapped.
                assertTrue("timed out", System.currentTimeMillis() < end);
                if (withService) {
                    // Only download runs the service; until leaves queued intents waiting.
                    runService();
                }
                AppRun.settle(10);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition are rethrown unchecked, so callers need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }
}
