/*
 * Drives the Home screen under Robolectric against a local backend server started fresh for each
 * test, launching the app from its launcher intent and following the screens it opens until Home
 * appears. Tests that need a user sign in through the process-wide SessionManager first, then tap
 * the action bar button and drawer rows as a user would, and check titles, fragments, dialogs,
 * toasts, preferences and server state. Network work is awaited by polling with AppRun.settle
 * until a condition holds or ten seconds pass, while postDelayed work is advanced by idling the
 * main looper. Screens built by startHome are kept in a list so closeApp can destroy them before
 * the next start and after each test.
 */
package com.cyvelor.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.api.AuthCallback;
import com.cyvelor.karaoke.api.ProgressCallback;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.ui.ArtistFragment;
import com.cyvelor.karaoke.ui.ChangePasswordDialog;
import com.cyvelor.karaoke.ui.DepositCardDialogFragment;
import com.cyvelor.karaoke.util.SyncPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Home's drawer, user panel, coins, password, logout, notices and push registration, from the
 * app's start against the backend replacement. The tall screen shows the whole drawer list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HomeTest {

    /**
     * Replaced when updateDialogWhenServerVersionIsHigher restarts the server with other data, so
     * tearDown always stops whichever instance is current.
     */
    private BackendServer server;
    /**
     * Controllers of the screens still alive from the latest startHome call, in start order;
     * closeApp destroys and clears them, so screens never pile up across starts within one test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps paid cards, changed passwords and push registrations from
        // carrying over between tests.
        server = AppRun.startServer();
        // SessionManager is a process-wide singleton: start every test signed out.
        SessionManager.getInstance().resetUserData();
    }

    @After
    public void tearDown() {
        // Screens go first, then the server; the system property is JVM-wide, so clearing it keeps
        // the update test's replaced data from reaching later tests.
        closeApp();
        server.stop();
        System.clearProperty("backend.data");
    }

    /** The drawer opens from the action bar and Back, dims the content and opens each section. */
    @Test
    public void drawerOpensEachSection() throws Exception {
        Home home = startHome();
        // isContentShowing() tells whether the content shows, that is the drawer is closed.
        assertTrue(home.slidingMenu.isContentShowing());

        // Opening the drawer hides the content, so isContentShowing turns false.
        tapHomeButton(home);
        assertFalse(home.slidingMenu.isContentShowing());
        // The membrane alpha and shadow width are the exact values the open drawer sets; picking a
        // section later resets the alpha to 0.
        assertEquals(200, ((ColorDrawable) home.membraneView.getBackground()).getAlpha());
        assertEquals(100, home.shadowView.getLayoutParams().width);
        // Signed out, the drawer lists exactly these five groups; signed-in accounts get extra
        // rows, checked elsewhere.
        assertEquals(List.of("Thể loại", "Ca sĩ", "Bài đã tải", "Bản thu âm", "Cài đặt"), groupTitles(home));

        clickMenu(home, "Ca sĩ");
        assertTrue(home.slidingMenu.isContentShowing());
        assertEquals(0, ((ColorDrawable) home.membraneView.getBackground()).getAlpha());
        // Sections are fragments looked up by tag, so a changed tag in Home fails this lookup.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("ArtistFragment") instanceof ArtistFragment);
        assertEquals("Ca sĩ", home.getSupportActionBar().getTitle());

        // Back closes an open drawer first.
        tapHomeButton(home);
        // With the drawer open, Back only closes it; Home must not finish.
        home.onBackPressed();
        assertTrue(home.slidingMenu.isContentShowing());
        assertFalse(home.isFinishing());
        tapHomeButton(home);
        clickMenu(home, "Bài đã tải");
        assertEquals("Bài đã tải", home.getSupportActionBar().getTitle());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("OfflineTrackFragment"));

        tapHomeButton(home);
        clickMenu(home, "Bản thu âm");
        assertEquals("Bản thu âm", home.getSupportActionBar().getTitle());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("RecordTrackFragment"));

        tapHomeButton(home);
        clickMenu(home, "Cài đặt");
        // Settings is a separate activity rather than a fragment, so the test reads the next
        // started intent, waiting up to 5000 ms.
        assertEquals(Settings.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());

        // Back with the drawer closed leaves Home.
        if (!home.slidingMenu.isContentShowing()) {
            // Starting Settings may leave the drawer open, in which case one Back closes it first;
            // the following Back is then the one that finishes Home.
            home.onBackPressed();
        }
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** A category picked in the drawer becomes the title and the online pages reload for it. */
    @Test
    public void categoryFromDrawerReloadsOnlinePages() throws Exception {
        Home home = startHome();
        // The default category's online page is loaded at start; this title is used below to prove
        // the page was replaced.
        assertTrue(AppRun.texts(home).contains("Ánh Trăng Hát Ca"));
        tapHomeButton(home);
        clickMenu(home, "Ca sĩ");
        tapHomeButton(home);

        // Category names are matched through clickMenu, which also accepts child rows without a
        // group title.
        clickMenu(home, "Dân ca");
        // The reload is a network call, so the new page is polled for rather than asserted at
        // once.
        waitFor(() -> AppRun.texts(home).contains("Thương Nhau Lý Tơ Hồng"));
        assertTrue(home.slidingMenu.isContentShowing());
        assertEquals("Dân ca", home.getSupportActionBar().getTitle());
        // The old song being gone shows the list was replaced, not appended to.
        assertFalse(AppRun.texts(home).contains("Ánh Trăng Hát Ca"));
    }

    /** Anonymous panel taps to Login for a result; signed in, it shows avatar, name and coins. */
    @Test
    public void userPanelSignsInThroughLogin() throws Exception {
        Home home = startHome();
        tapHomeButton(home);
        TextView name = (TextView) home.slidingMenu.findViewById(R.id.user_name);
        assertEquals("Đăng nhập", name.getText().toString());
        // The coin row stays hidden while nobody is signed in.
        assertEquals(View.GONE, home.slidingMenu.findViewById(R.id.money_view).getVisibility());

        name.performClick();
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
        // Robolectric's receiveResult finds the request code by the same intent, so the result
        // below must carry login.intent for Home's onActivityResult to match it.
        assertEquals(1111, login.requestCode);

        // Stands for Login's own form, which signs in and finishes with RESULT_OK.
        signIn("minhanh", "matkhau123");
        // The session is signed in first, so Home reading the session on RESULT_OK finds a user.
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
        AppRun.settle(300);
        assertEquals("Nguyễn Minh Anh", name.getText().toString());
        // A fresh account holds 0 coins on the server.
        assertEquals("Xu: 0", ((TextView) home.slidingMenu.findViewById(R.id.user_money)).getText().toString());
        assertEquals(View.VISIBLE, home.slidingMenu.findViewById(R.id.money_view).getVisibility());
        assertTrue(((NetworkImageView) home.slidingMenu.findViewById(R.id.user_avatar)).getImageURL().endsWith("/images/avatar/1.png"));
        assertEquals("Đăng nhập thành công", ShadowToast.getTextOfLatestToast());
        // The push id made at the start now reaches the server for this user.
        waitFor(() -> server.isGcmRegistered(GcmRegistrar.getRegistrationId(home)));
    }

    /** Shortly after Home opens, the panel shows the balance the server holds. */
    @Test
    public void coinBalanceRefreshesFromServer() throws Exception {
        signIn("minhanh", "matkhau123");
        // Coins bought on another device: the server holds them, this one does not know yet.
        server.markCardPaid("SERI0001", "PIN0001", 70);
        // A one-element array lets the anonymous callback set a flag the lambda can read, since
        // captured locals must be effectively final.
        final boolean[] paid = new boolean[1];
        // Argument order here is provider, pin, serial, while markCardPaid takes serial first.
        ApiRequest.depositByCard("Viettel", "PIN0001", "SERI0001", new ProgressCallback() {
            @Override
            public void onProgressChanged(int newProgress) {
                // Any progress call counts as done; a failure leaves the flag false and waitFor
                // fails after ten seconds.
                paid[0] = true;
            }

            @Override
            public void onFailure(String message) {
            }
        });
        waitFor(() -> paid[0]);

        Home home = startHome();
        TextView money = (TextView) home.slidingMenu.findViewById(R.id.user_money);
        // Right after start the panel shows the locally stored balance, still 0.
        assertEquals("Xu: 0", money.getText().toString());
        // The refresh runs as delayed work, so one second of looper time is advanced before
        // polling.
        pass(Duration.ofSeconds(1));
        waitFor(() -> "Xu: 70".equals(money.getText().toString()));
        // The session's user data is updated too, not only the label.
        assertEquals(70, SessionManager.getInstance().getUserData().getMoney());
    }

    /** The coin button's card form refuses empty fields and unpaid cards, and adds paid coins. */
    @Test
    public void cardDepositAddsCoinsOnlyForPaidCard() throws Exception {
        signIn("minhanh", "matkhau123");
        Home home = startHome();
        tapHomeButton(home);
        home.slidingMenu.findViewById(R.id.add_coin).performClick();
        // The dialog fragment is attached through a transaction, so the looper must run before
        // findFragmentByTag can see it.
        AppRun.settle(200);
        DepositCardDialogFragment form = (DepositCardDialogFragment) home.getSupportFragmentManager().findFragmentByTag("DepositCardDialog");
        AlertDialog dialog = (AlertDialog) form.getDialog();
        TextView alert = (TextView) dialog.findViewById(R.id.alert);

        // Empty fields are refused locally; the alert text is set synchronously, so it is asserted
        // without waiting.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Vui lòng nhập mã thẻ và số seri", alert.getText().toString());

        ((EditText) dialog.findViewById(R.id.card_deposit_pin)).setText("PIN0002");
        ((EditText) dialog.findViewById(R.id.card_deposit_seri)).setText("SERI0002");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An unpaid card reaches the server and fails there; waitForDialog skips the form itself
        // and any progress dialog.
        Dialog failure = waitForDialog(dialog);
        assertEquals("Thẻ chưa được thanh toán hoặc không hợp lệ", message(failure));
        // On failure the form stays open so the same fields can be retried.
        assertTrue(dialog.isShowing());
        failure.dismiss();

        // The same pin and serial now succeed; the balance goes from 0 to 50, and the failure
        // dialog is passed as the one to skip because it remains the latest dialog after dismiss.
        server.markCardPaid("SERI0002", "PIN0002", 50);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog success = waitForDialog(failure);
        assertEquals("Nạp thẻ thành công. Số xu hiện tại: 50", message(success));
        // Success closes the form and updates the drawer's coin label.
        assertFalse(dialog.isShowing());
        assertEquals("Xu: 50", ((TextView) home.slidingMenu.findViewById(R.id.user_money)).getText().toString());
    }

    /** A good change of password shows success, closes the form, and the server takes it. */
    @Test
    public void changePasswordFromDrawer() throws Exception {
        signIn("minhanh", "matkhau123");
        AlertDialog dialog = openChangePassword(startHome());
        submitPasswords(dialog, "matkhau123", "matkhau456", "matkhau456");
        Dialog success = waitForDialog(dialog);
        assertEquals("Đổi mật khẩu thành công", message(success));
        assertFalse(dialog.isShowing());
        // Signing in with the new password proves the server stored it, since signIn asserts the
        // result is ok.
        signIn("minhanh", "matkhau456");
    }

    /** The change of password refuses empty, short and mismatched fields, and a wrong current password (602). */
    @Test
    public void changePasswordRefusesBadInput() throws Exception {
        signIn("minhanh", "matkhau123");
        AlertDialog dialog = openChangePassword(startHome());
        TextView alert = (TextView) dialog.findViewById(R.id.alert);
        // The local checks run in this order: empty fields, current password length, new password
        // length, mismatch; each sets the alert at once.
        submitPasswords(dialog, "matkhau123", "", "");
        assertEquals("Vui lòng nhập đầy đủ thông tin", alert.getText().toString());
        // The five-character current password falls under the six-character minimum.
        submitPasswords(dialog, "mk123", "matkhau456", "matkhau456");
        assertEquals("Mật khẩu hiện tại phải có ít nhất 6 ký tự", alert.getText().toString());
        submitPasswords(dialog, "matkhau123", "mk456", "mk456");
        assertEquals("Mật khẩu mới phải có ít nhất 6 ký tự", alert.getText().toString());
        submitPasswords(dialog, "matkhau123", "matkhau456", "matkhau789");
        assertEquals("Mật khẩu mới nhập lại không khớp", alert.getText().toString());

        // This input passes every local check, so only the server rejects it and the alert arrives
        // asynchronously.
        submitPasswords(dialog, "saimatkhau", "matkhau456", "matkhau456");
        waitFor(() -> "Mật khẩu hiện tại không đúng".equals(alert.getText().toString()));
        assertTrue(dialog.isShowing());
        // The old password still works, so the refused attempt changed nothing.
        signIn("minhanh", "matkhau123");
    }

    /** Logout signs out locally, turns the panel anonymous and unregisters the push id. */
    @Test
    public void logoutSignsOutAndUnregistersPush() throws Exception {
        signIn("minhanh", "matkhau123");
        // The first start makes and stores the push id; it is thrown away, and only the second
        // start's Home is used.
        startHome();
        // The next start posts the push id made on the first.
        Home home = startHome();
        String regId = GcmRegistrar.getRegistrationId(home);
        waitFor(() -> server.isGcmRegistered(regId));

        tapHomeButton(home);
        clickMenu(home, "Đăng xuất");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, leaving the session signed in.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(SessionManager.getInstance().isLoggedIn());

        clickMenu(home, "Đăng xuất");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle(200);
        assertFalse(SessionManager.getInstance().isLoggedIn());
        // Logout also removes the stored user data key from the app's preferences.
        assertFalse(AppController.getInstance().getPreferences().contains("userdata"));
        assertEquals("Đã đăng xuất", ShadowToast.getTextOfLatestToast());
        assertEquals("Đăng nhập", ((TextView) home.slidingMenu.findViewById(R.id.user_name)).getText().toString());
        // Back to the five signed-out groups.
        assertEquals(5, groupTitles(home).size());
        // Unregistering is a server call, so it is polled for.
        waitFor(() -> !server.isGcmRegistered(regId));
    }

    /** A Facebook account sees logout but not change password. */
    @Test
    public void facebookAccountHasNoChangePassword() throws Exception {
        final boolean[] done = new boolean[1];
        // The token is server test data; this account signs in without a password.
        SessionManager.getInstance().facebookLogin("fbtoken-hoapham-0001", new AuthCallback() {
            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }

            @Override
            public void onLoginFailure(String message) {
            }
        });
        waitFor(() -> done[0]);
        Home home = startHome();
        tapHomeButton(home);
        // Six groups, with logout but no password change, against seven for a password account in
        // openChangePassword.
        assertEquals(List.of("Thể loại", "Ca sĩ", "Bài đã tải", "Bản thu âm", "Cài đặt", "Đăng xuất"), groupTitles(home));
        clickMenu(home, "Đăng xuất");
        assertEquals("Bạn có chắc muốn đăng xuất?", message(ShadowDialog.getLatestDialog()));
    }

    /** The welcome notice shows once; the next start shows nothing. */
    @Test
    public void welcomeNoticeShowsOnce() throws Exception {
        startHome();
        // The notice is posted as delayed work, so two seconds of looper time are advanced.
        pass(Duration.ofSeconds(2));
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cyvelor", shadowOf(notice).getTitle().toString());
        assertTrue(message(notice).startsWith("Chào mừng bạn đến với Karaokee!\n"));
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        startHome();
        pass(Duration.ofSeconds(2));
        AppRun.settle(1000);
        // The latest dialog is still the same object, meaning the second start created no new
        // dialog.
        assertEquals(notice, ShadowDialog.getLatestDialog());
    }

    /** When the server's version is above the app's, the next start offers the update. */
    @Test
    public void updateDialogWhenServerVersionIsHigher() throws Exception {
        // The server is stopped so a new one can start with the edited data file.
        server.stop();
        File data = File.createTempFile("backend-data", ".txt");
        data.deleteOnExit();
        String text = new String(Files.readAllBytes(Paths.get("stubs/backend-data.txt")), StandardCharsets.UTF_8);
        // Only the version record changes; everything else in the copied data stays identical.
        Files.write(data.toPath(), text.replace("version|1|1.0|1", "version|2|1.1|1").getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", data.getPath());
        server = AppRun.startServer();

        startHome();
        // The first start shows the welcome notice, which would otherwise cover the update dialog
        // on the next start.
        pass(Duration.ofSeconds(2));
        // Back also puts the welcome notice away for good.
        ShadowDialog.getLatestDialog().onBackPressed();

        // The update offer is checked on the second start.
        Home home = startHome();
        pass(Duration.ofSeconds(2));
        waitFor(() -> message(ShadowDialog.getLatestDialog()).startsWith("Đã có phiên bản mới"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button opens the store page for this package.
        Intent store = AppRun.nextStarted(5000);
        assertEquals("market://details?id=com.cyvelor.karaoke", store.getDataString());
    }

    /** The first start makes, stores and registers a push id; a stored one is re-posted while pending. */
    @Test
    public void pushIdIsMadeStoredAndRegistered() throws Exception {
        Home home = startHome();
        // The id is made asynchronously; before that the stored id reads as empty.
        waitFor(() -> !GcmRegistrar.getRegistrationId(home).isEmpty());
        String regId = GcmRegistrar.getRegistrationId(home);
        SharedPreferences gcm = GcmRegistrar.getGcmPreferences(home);
        assertEquals(1, gcm.getInt("appVersion", 0));
        assertEquals("Device registered, registration ID=" + regId, ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.isGcmRegistered(regId));
        // Once posted, the pending flag is cleared.
        waitFor(() -> !SyncPrefs.isRegisterIdPosted());

        // Setting the flag marks the id as pending, which the next start must post again and
        // clear.
        SyncPrefs.setRegisterIdPosted(true);
        startHome();
        waitFor(() -> !SyncPrefs.isRegisterIdPosted());
        // The stored id is reused rather than remade.
        assertEquals(regId, GcmRegistrar.getRegistrationId(home));
    }

    // ---------------------------------------------------------------------------------------------

    /** Signs in through the app's session manager against the server. */
    private static void signIn(String username, String password) {
        // Holds either "ok" or the failure message, so a failed sign-in shows its message in the
        // assertion below.
        final String[] result = new String[1];
        SessionManager.getInstance().login(username, password, new AuthCallback() {
            @Override
            public void onLoginSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onLoginFailure(String message) {
                result[0] = message;
            }
        });
        waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
    }

    /**
     * Starts the app from its launcher and follows the screens it opens until Home. Screens of an
     * earlier start, and those that finish, are taken down as the system would.
     */
    private Home startHome() throws Exception {
        // Destroying the earlier start's screens first makes a second call behave like a relaunch
        // of the app.
        closeApp();
        Application app = RuntimeEnvironment.getApplication();
        // Starts from the launcher intent, exactly as the system would.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (true) {
            // Each screen is built from the class named in the intent and taken through setup to
            // resumed.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            // Settling lets the screen's startup work run, so any activity it starts is recorded.
            AppRun.settle(50);
            if (screen.get() instanceof Home) {
                // Home is kept so closeApp destroys it with the rest.
                screens.add(screen);
                // Screens other test classes left resumed share the process-wide broadcast
                // manager and open Home as well: drop what they started.
                while (shadowOf(app).getNextStartedActivity() != null) {
                }
                // Screens left alive on the way, kept in screens, stay alive behind Home.
                return (Home) screen.get();
            }
            // Every screen before Home must start another within ten seconds, or assertNotNull
            // fails.
            next = AppRun.nextStarted(10000);
            assertNotNull(next);
            // Screens that finished are destroyed at once; the others stay alive like a back
            // stack.
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
            } else {
                screens.add(screen);
            }
        }
    }

    /** Takes down the screens of the last start, as leaving the app does. */
    private void closeApp() {
        // Destroyed in start order, then the list is emptied so later calls never touch them
        // again.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    private static AlertDialog openChangePassword(Home home) {
        tapHomeButton(home);
        // Seven groups are expected only for an account with a password.
        assertEquals(7, groupTitles(home).size());
        clickMenu(home, "Đổi mật khẩu");
        return (AlertDialog) ((ChangePasswordDialog) home.getSupportFragmentManager()
                .findFragmentByTag("ChangePasswordDialog")).getDialog();
    }

    /**
     * All three fields are overwritten on every call, so values from an earlier attempt never
     * linger.
     */
    private static void submitPasswords(AlertDialog dialog, String current, String changed, String confirm) {
        ((EditText) dialog.findViewById(R.id.current_password)).setText(current);
        ((EditText) dialog.findViewById(R.id.new_password)).setText(changed);
        ((EditText) dialog.findViewById(R.id.confirm_new_password)).setText(confirm);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Taps the action bar's home button, as a finger would. */
    private static void tapHomeButton(Home home) {
        // The home icon view itself may not be clickable; walking up the parents finds the
        // clickable container a touch would land on.
        View button = home.getWindow().getDecorView().findViewById(android.R.id.home);
        while (!button.isClickable()) {
            button = (View) button.getParent();
        }
        assertTrue(button.isEnabled());
        button.performClick();
        // Settling lets the drawer's open or close run before the caller checks it.
        AppRun.settle(100);
    }

    /** Lets the given time pass on the main looper (the app's postDelayed work), then settles. */
    private static void pass(Duration time) {
        // idleFor advances Robolectric's main looper clock, running the delayed tasks due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        AppRun.settle(200);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls in real time for up to ten seconds, settling 20 ms between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AppRun.settle(20);
        }
        // The condition is checked once more, so one met at the final moment still passes.
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for a message dialog other than the given one (progress dialogs aside). */
    private static Dialog waitForDialog(Dialog before) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // ProgressDialog extends AlertDialog, so it is excluded explicitly.
            return d != before && d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog);
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        TextView view = (TextView) dialog.findViewById(android.R.id.message);
        // Dialogs without a message view yield an empty string, so callers' equals and startsWith
        // checks fail rather than throw.
        return view == null ? "" : view.getText().toString();
    }

    private static List<String> groupTitles(Home home) {
        // Only rows currently laid out are read; the tall screen qualifier lets all drawer groups
        // be laid out.
        AppRun.settle(50);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < home.menuList.getChildCount(); i++) {
            // Child item rows have no group title view and are skipped.
            TextView title = (TextView) home.menuList.getChildAt(i).findViewById(R.id.menu_group_name);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /** Taps the drawer row with this text, as a finger would. */
    private static void clickMenu(Home home, String text) {
        AppRun.settle(50);
        ExpandableListView list = home.menuList;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.menu_group_name);
            if (title == null) {
                title = (TextView) row.findViewById(R.id.menu_item_name);
            }
            if (text.equals(title.getText().toString())) {
                // Child indexes count from the first visible row, so the adapter position adds
                // getFirstVisiblePosition.
                int position = list.getFirstVisiblePosition() + i;
                // performItemClick passes the adapter's id, just as a real tap on that row would.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                AppRun.settle(200);
                return;
            }
        }
        // Fails naming the text when no visible row carries it.
        fail("No drawer row " + text);
    }
}
