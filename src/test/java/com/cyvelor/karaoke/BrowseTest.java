/*
 * Drives the app under Robolectric against a BackendServer that each test starts fresh, and checks
 * browsing, searching and buying from what the screens show and which activities or services they
 * start. Every test starts at the launcher intent and follows the started activities to Home, then
 * taps views, menus and dialogs directly. Server replies arrive asynchronously, so nearly every
 * check after a tap goes through waitFor, which keeps running AppRun.settle until its condition
 * holds. The static helpers at the bottom assume resetSingletons has already cleared the install
 * and the session, so no user or stored row carries over from one test to the next.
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
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyvelor.karaoke.api.AuthCallback;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.db.DownloadDao;
import com.cyvelor.karaoke.model.Track;
import com.cyvelor.karaoke.model.TrackGroup;
import com.cyvelor.karaoke.ui.CustomSearchView;
import com.cyvelor.karaoke.util.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The Online tab, the search box and Search screen, the song menu and details with buying.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Started in setUp and stopped in tearDown; tests switch it to failing or register a paid card
     * through it to steer what the app receives.
     */
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the stored install and logs out before the server starts, so the first screen
        // sees a new guest user.
        resetSingletons();
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        // @After runs even when the test fails, so the server is always stopped before the next
        // test starts its own.
        server.stop();
    }

    @Test
    public void onlineTabShowsOnePagePerModeOfTheChosenCategoryAndPagesOnScroll() throws Exception {
        Home home = home();
        // The indicator's first child holds one tab view per mode, and texts reads their labels in
        // order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.pager_indicator)).getChildAt(0);
        assertEquals(Arrays.asList("Mới nhất", "Hát nhiều", "Song ca"), texts(tabs));

        final AbsListView grid = grid(home, 0);
        View card = grid.getChildAt(0);
        assertEquals(Arrays.asList("Ánh Trăng Hát Ca", "Quang Vinh"), texts(card));
        // The first card is track 30, the same track the details test later buys from grid
        // position 0, and its thumbnail URL is built from that id.
        assertTrue(((NetworkImageView) card.findViewById(R.id.trackItemThumb)).getImageURL().contains("/images/track/30.png"));
        // The first page loads 24 songs. Selecting the last loaded row, 23, makes the grid ask for
        // the next page, which brings the count to 30.
        assertEquals(24, grid.getCount());
        grid.setSelection(23);
        waitFor(() -> grid.getCount() == 30);

        tabs.getChildAt(2).performClick();
        // The pager creates page 2's fragment only after its tab is tapped, so grid returns null
        // until that view exists.
        waitFor(() -> grid(home, 2) != null && grid(home, 2).getCount() == 5);
        assertEquals("Thương Nhau Lý Tơ Hồng", ((Track) grid(home, 2).getItemAtPosition(0)).name);
        // touchModeAbove is read by reflection from the side menu. On page 2 it must be 0, as the
        // message explains.
        assertEquals("the drawer swipes from the first page only", 0,
                (int) ReflectionHelpers.getField(home.getSideMenu(), "touchModeAbove"));

        // A category picked in the drawer reaches every page, and one picked while the one before
        // still loads shows none of that one's songs.
        drawer(home, "Trữ tình", "Dân ca");
        // Both pages must settle on the last category's songs: 3 on page 1 and 2 on page 2.
        waitFor(() -> grid(home, 1).getCount() == 3 && grid(home, 2).getCount() == 2);
        // The extra settle gives a late reply for the first category time to arrive. The checks
        // that follow then prove it added no rows.
        AppRun.settle(300);
        assertEquals(3, grid(home, 1).getCount());
        // The action bar takes its title from the last category tapped.
        assertEquals("Dân ca", home.getSupportActionBar().getTitle());
        assertEquals("Thương Nhau Lý Tơ Hồng", ((Track) grid(home, 2).getItemAtPosition(0)).name);
        assertEquals("Lý Ngựa Ô", ((Track) grid(home, 2).getItemAtPosition(1)).name);
    }

    @Test
    public void onlinePageThatFailsShowsTheMessageAndItsRetryLoadsAgain() throws Exception {
        Home home = home();
        server.setFailing(true);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.pager_indicator)).getChildAt(0)).getChildAt(2).performClick();
        String error = home.getString(R.string.volley_error_server_error);
        // The failing page puts the server-error string in its own view.
        waitFor(() -> page(home, 2) != null && texts(page(home, 2).getView()).contains(error));

        server.setFailing(false);
        // visible returns the first shown ImageButton in the page, which is the retry button. It
        // stays hidden while the page loads normally.
        visible(page(home, 2).getView(), ImageButton.class).performClick();
        waitFor(() -> grid(home, 2).getCount() == 5);
        // After a successful retry, the error text is gone from the page.
        assertFalse(texts(page(home, 2).getView()).contains(error));
    }

    @Test
    public void tappingASongInTheGridOpensThePlayerWithIt() throws Exception {
        Home home = home();
        AbsListView grid = grid(home, 0);
        // Clicks position 1 with id 1, which is the second card. assertPlayerWith then checks both
        // the started intent and the track handed to the Player.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertPlayerWith("Thương Nhau Lý Tơ Hồng");
    }

    @Test
    public void searchBoxSuggestsAsYouTypeAndOpensPlayerOrSearch() throws Exception {
        Home home = home();
        CustomSearchView box = (CustomSearchView) home.findViewById(R.id.action_search);
        final CustomSearchView.SearchAutoComplete field = box.getQueryTextView();
        field.requestFocus();

        field.setText("ly");
        // setText alone and a 300 ms settle must leave the adapter empty, because suggestions are
        // asked only after the typing pause.
        AppRun.settle(300);
        assertEquals("nothing is asked before the pause", 0, field.getAdapter().getCount());
        // Null keeps "ly" and only lets the pause pass, so the request is sent now.
        type(field, null);

        assertEquals(Arrays.asList("Thương Nhau Lý Tơ Hồng - Đức Trọng & Bảo Ngọc", "Lý Ngựa Ô - Đức Trọng & Lan Hương",
                "Lý Cây Đa - Bảo Ngọc"), suggestions(field));

        type(field, "   ");
        // A blank query keeps the previous three rows, which shows no new request was made.
        assertEquals("a blank query sends nothing", 3, field.getAdapter().getCount());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Enter on the blank field starts no activity within 200 ms.
        assertNull("nor does Enter on it", AppRun.nextStarted(200));

        type(field, "xyz");
        // When nothing matches, the single row is the no-result string, and picking it starts
        // nothing.
        assertEquals(Arrays.asList(home.getString(R.string.search_no_result)), suggestions(field));
        pickSuggestion(field, 0);
        assertNull(AppRun.nextStarted(200));

        type(field, "ly");
        // Position 1 of the "ly" list is the second suggestion, and picking it opens the Player
        // straight away.
        pickSuggestion(field, 1);
        assertPlayerWith("Lý Ngựa Ô");

        field.setText("ngọc");
        // The IME search action submits the query and starts Search instead of the Player.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = AppRun.nextStarted(1000);
        assertEquals(Search.class.getName(), search.getComponent().getClassName());
        assertEquals("ngọc", search.getStringExtra("search_keyword"));
        // The default passed here is true, so the assertion holds only if the extra was stored as
        // false.
        assertFalse(search.getBooleanExtra("is_search_from_player", true));
    }

    @Test
    public void searchScreenPagesTheResultsAndItsPickIsPlayed() throws Exception {
        Home home = home();
        Intent request = submitSearch(home, "a");
        Search search = (Search) AppRun.launch(request);
        assertEquals("Tìm a", search.getSupportActionBar().getTitle());
        final AbsListView list = (AbsListView) search.findViewById(R.id.trackList);
        // The first page holds 20 results. Selecting row 19 loads the next 10.
        waitFor(() -> list.getCount() == 20);
        list.setSelection(19);
        waitFor(() -> list.getCount() == 30);

        // No view is needed for the click; the adapter item at position 2 is the pick.
        list.performItemClick(null, 2, 2);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // Robolectric does not deliver activity results by itself, so Search's result intent is
        // handed to Home here. Home then starts the Player with the pick.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertPlayerWith("Tháng Tư Về");

        // A new query from the screen's own search box; nothing matches.
        search = (Search) AppRun.launch(request);
        CustomSearchView box = (CustomSearchView) search.findViewById(R.id.action_search);
        box.setQuery("xyz", true);
        TextView message = (TextView) search.findViewById(R.id.track_list_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        // The empty-result message includes the query, and the title changes to the new query.
        assertEquals("Không tìm thấy kết quả cho từ khóa xyz", message.getText().toString());
        assertEquals("Tìm xyz", search.getSupportActionBar().getTitle());
    }

    @Test
    public void resultMenuSharesTheLinkAndDownloadGoesThroughBuying() throws Exception {
        Home home = home();
        Search search = (Search) AppRun.launch(submitSearch(home, "Lý Cây Đa"));
        final AbsListView list = (AbsListView) search.findViewById(R.id.trackList);
        // An exact title gives one result, so rowMenu's first row is song 10.
        waitFor(() -> list.getCount() == 1);

        rowMenu(list, R.id.action_share);
        Intent chooser = AppRun.nextStarted(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent inside the chooser carries the song's link, which is the server's base
        // URL plus /song/ and the track id.
        assertEquals(server.baseUrl() + "/song/10", share.getStringExtra(Intent.EXTRA_TEXT));

        // A guest is told to sign in, with no deposit offer.
        rowMenu(list, R.id.action_download);
        // A guest gets only the sign-in message; the deposit offer needs a user who is logged in.
        latestDialog("Bạn cần đăng nhập để dùng chức năng này");

        // With no coins the server refuses the purchase: the lack-of-money dialog offers a deposit.
        logIn("thanhtung", "tung2016");
        rowMenu(list, R.id.action_download);
        // Logged in with no coins, the server refuses the purchase and the lack-of-money dialog
        // appears.
        AlertDialog offer = latestDialog(search.getString(R.string.lack_of_money_message));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle(100);
        // The dialog's positive button opens the card deposit as a fragment with this tag.
        assertNotNull(search.getSupportFragmentManager().findFragmentByTag("DepositCardDialog"));

        // Any other failure shows its message.
        server.setFailing(true);
        rowMenu(list, R.id.action_download);
        latestDialog(search.getString(R.string.volley_error_server_error));
        // A failed purchase stores no download row for the song.
        assertNull(DownloadDao.getById(10));
    }

    @Test
    public void songDetailsShowTheSongAndItsDownloadIsBoughtWithDepositedCoins() throws Exception {
        logIn("minhanh", "matkhau123");
        Home home = home();
        AbsListView grid = grid(home, 0);
        // Grid position 0 is track 30.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Every data source the Player opens reports 60000 ms of media, so the player can prepare
        // without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity player = AppRun.launch(AppRun.nextStarted(1000));

        player.findViewById(R.id.download).performClick();
        // The download button first shows the details dialog. Its message joins the artist line,
        // the rating and likes, and the description after a blank line.
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ánh Trăng Hát Ca", shadowOf(details).getTitle());
        assertEquals("Ca sĩ: Quang Vinh\nĐánh giá: 3/5 (12 lượt), 3 lượt thích\n\nNhạc trẻ, bản mới.",
                shadowOf(details).getMessage().toString());
        // The positive button asks to buy; with 0 coins this leads to the lack-of-money offer.
        details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // 0 coins: the offer leads to the card deposit, with a card the test has paid.
        latestDialog(player.getString(R.string.lack_of_money_message)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle(100);
        // The card is marked paid before the form is submitted, so the server credits its 50 coins
        // on the deposit request.
        server.markCardPaid("SERI-001", "PIN-001", 50);
        AlertDialog deposit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) deposit.findViewById(R.id.card_deposit_pin)).setText("PIN-001");
        ((EditText) deposit.findViewById(R.id.card_deposit_seri)).setText("SERI-001");
        deposit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The success message is the string resource formatted with the credited amount, 50.
        latestDialog(player.getString(R.string.deposit_card_success_message, 50));

        // Clears earlier service starts so the loop below finds only the start caused by this
        // purchase.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        player.findViewById(R.id.download).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent queued = null;
        // Polls up to 250 rounds of 20 ms for the started DownloadService intent.
        for (int i = 0; i < 250 && queued == null; i++) {
            AppRun.settle(20);
            queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(DownloadService.class.getName(), queued.getComponent().getClassName());
        assertEquals(30, queued.getIntExtra("trackId", 0));
        // Buying also stores the song's row in DownloadDao before the service runs.
        assertEquals("Ánh Trăng Hát Ca", DownloadDao.getById(30).name);
    }

    // ---------------------------------------------------------------------------------------------

    /** Each test starts on a fresh install with no user. */
    static void resetSingletons() {
        AppRun.freshInstall();
        SessionManager.getInstance().logout();
    }

    /** Starts the app from its launcher and follows it to Home. */
    static Home home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = AppRun.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Follows every activity the current one starts, such as screens shown before Home,
        // waiting up to 5 s for each. A step that starts nothing ends with a null intent.
        while (!(screen instanceof Home)) {
            screen = AppRun.launch(AppRun.nextStarted(5000));
        }
        final Home home = (Home) screen;
        // Waits until the first page has songs, so callers can use grid(home, 0) at once.
        waitFor(() -> grid(home, 0) != null && grid(home, 0).getCount() > 0);
        return home;
    }

    static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of 20 ms settling, stopping as soon as the condition holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            AppRun.settle(20);
        }
        // Checks the condition once more, so a timeout fails here instead of letting the test go
        // on.
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper until background tasks (AsyncTask) have been done for a while. */
    static void quiet() {
        // The AsyncTask pool is cast to ThreadPoolExecutor so its active count and queue can be
        // read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quietRounds = {0};
        waitFor(() -> {
            AppRun.settle(20);
            // Any busy round resets the count. Five idle rounds in a row, about 100 ms of
            // settling, count as quiet, and waitFor gives up after 500 rounds.
            quietRounds[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quietRounds[0] + 1 : 0;
            return quietRounds[0] >= 5;
        });
    }

    /** Enters text (null keeps it) and lets the typing pause pass. */
    static void type(TextView field, String text) {
        if (text != null) {
            field.setText(text);
        }
        // Moves the main looper's clock 500 ms forward, past the pause the box waits before
        // asking. The settle then lets the reply arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppRun.settle(300);
    }

    /**
     * The rows of the search box's drop-down. The host keeps every window hidden, and a hidden
     * window's field does not open its drop-down by itself as it does on a device: it is opened here.
     */
    static List<String> suggestions(AutoCompleteTextView field) {
        field.showDropDown();
        // A short idle lets the opened popup fill its list view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // AutoCompleteTextView keeps its drop-down in the private field mPopup, so it is read by
        // reflection.
        ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
        return texts(popup.getListView());
    }

    static void pickSuggestion(AutoCompleteTextView field, int position) {
        // Opens the drop-down first, because the popup's list has no rows to click until it is
        // shown.
        suggestions(field);
        ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
        popup.performItemClick(position);
        AppRun.settle(50);
    }

    /** The Search request the Online tab's search box makes for a submitted query. */
    static Intent submitSearch(Home home, String query) {
        ((CustomSearchView) home.findViewById(R.id.action_search)).setQuery(query, true);
        // Returns the intent without launching it, so the caller can launch Search and later pass
        // the same intent to receiveResult.
        return AppRun.nextStarted(1000);
    }

    static void assertPlayerWith(String name) {
        Intent player = AppRun.nextStarted(1000);
        assertEquals(Player.class.getName(), player.getComponent().getClassName());
        // The Player gets its track through AppController's shared data under "trackToPlay", not
        // through an intent extra.
        assertEquals(name, ((Track) AppController.getInstance().getData("trackToPlay")).name);
    }

    /** Opens the first row's menu and picks the item. */
    static void rowMenu(AbsListView list, int itemId) {
        // Always uses the first row; the tests search for a title with a single result.
        list.getChildAt(0).findViewById(R.id.search_track_action).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the item found by id, because the shadowed
        // popup shows no clickable menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        AppRun.settle(50);
    }

    /** Waits for a dialog with this message and returns it. */
    static AlertDialog latestDialog(String message) {
        // String.valueOf turns a missing message into "null", which simply fails to match instead
        // of throwing, so the wait goes on.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void logIn(String username, String password) {
        // A one-element array lets the anonymous callback store the result: "ok" on success, or
        // the failure message.
        final String[] outcome = new String[1];
        SessionManager.getInstance().login(username, password, new AuthCallback() {
            @Override
            public void onLoginSuccess() {
                outcome[0] = "ok";
            }

            @Override
            public void onLoginFailure(String message) {
                outcome[0] = message;
            }
        });
        waitFor(() -> outcome[0] != null);
        // On failure, the server's message appears as the actual value in the assertion.
        assertEquals("ok", outcome[0]);
    }

    static Fragment page(Home home, int position) {
        // Pager fragments are found by the tag FragmentPagerAdapter gives them:
        // "android:switcher:", the pager id and the position.
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerCategory + ":" + position);
    }

    static AbsListView grid(Home home, int position) {
        Fragment page = page(home, position);
        // Null until the page's fragment exists and its view has been created.
        return page == null || page.getView() == null ? null : (AbsListView) page.getView().findViewById(R.id.gridTracks);
    }

    /** Taps the drawer entries (a group's title or a category) with these texts, one after another. */
    static void drawer(Home home, String... texts) {
        ExpandableListView menu = (ExpandableListView) home.getSideMenu().findViewById(R.id.menuExpandableList);
        // The labeled continue moves on to the next text once an entry has been tapped.
        next:
        for (String text : texts) {
            for (int position = 0; position < menu.getCount(); position++) {
                Object item = menu.getItemAtPosition(position);
                // Group entries are string resource ids (Integer) and are compared by their text;
                // category entries are TrackGroup items and are compared by name.
                if (text.equals(item instanceof Integer ? home.getString((Integer) item) : ((TrackGroup) item).name)) {
                    menu.performItemClick(null, position, menu.getItemIdAtPosition(position));
                    continue next;
                }
            }
            // Reached only when no entry matched the text.
            throw new AssertionError("no drawer entry " + text);
        }
        // The new screen is laid out in the next frame, as on a device, before replies come.
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs what is already queued, and the 20 ms step runs the next frame's layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        AppRun.settle(100);
    }

    static <T extends View> T visible(View view, Class<T> type) {
        // A hidden view hides its whole subtree, so the search skips it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first: returns the first visible match in child order.
                T found = visible(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views under view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // A null or non-visible view gives nothing, and neither does anything under it.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // Empty texts are skipped, so blank labels never appear in the lists compared.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }
}
