/*
 * Robolectric tests that drive Starter, Login and Home through a hand-kept activity stack against
 * a BackendServer. Each test starts a new server after AppRun.freshInstall and with both the app
 * session and the Facebook SDK session cleared. The open helper pauses the screens already in the
 * running list, destroys finished ones and sets up the new activity. The back helper destroys the
 * top screen and delivers its result to the one beneath before resuming it. Asynchronous outcomes
 * are awaited by polling in bounded loops of AppRun.settle(20), at most 500 rounds, so a missing
 * answer fails an assertion instead of blocking.
 */
package com.cyvelor.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.cyvelor.karaoke.api.AuthCallback;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.db.CategoryDao;
import com.cyvelor.karaoke.db.ConfigDao;
import com.cyvelor.karaoke.db.ModeDao;
import com.cyvelor.karaoke.model.TrackGroup;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import backend.BackendServer;

/**
 * Start and sign-in, from the launcher on: Starter, its login form and sign-up dialog, the Login
 * screen Home opens for result (password and Facebook), and the renewal of an expired token.
 */
@RunWith(RobolectricTestRunner.class)
public class StarterTest {

    private BackendServer server;
    /**
     * Controllers of the activities opened through open, oldest first. The last entry is the top
     * screen that back finishes, and the entry before it receives that screen's result.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppRun.freshInstall();
        server = AppRun.startServer();
        // Clears both the app's session and the Facebook SDK's active session, so a sign-in from
        // an earlier test cannot carry over into this one.
        SessionManager.getInstance().logout();
        Session.setActiveSession(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherStartsOnItsProgressView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = AppRun.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        assertTrue(screen instanceof Starter);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.processingView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.inputView).getVisibility());
    }

    /** Nobody stored opens Home anonymous; a stored user's expired token is renewed; a failed renewal logs out. */
    @Test
    public void autoSignInRenewsTheTokenOrLogsOut() throws Exception {
        // With no stored user, Home's panel shows the anonymous label "Đăng nhập".
        assertEquals("Đăng nhập", panelName(startToHome()));

        signIn("minhanh", "matkhau123");
        String expired = SessionManager.getInstance().getAccessToken();
        // The server now refuses the saved access token, so the next start must renew it for the
        // real name to appear on Home's panel.
        server.expireAccessToken("minhanh");
        assertEquals("Nguyễn Minh Anh", panelName(startToHome()));
        String renewed = SessionManager.getInstance().getAccessToken();
        assertNotEquals(expired, renewed);
        // The renewed token has to reach the stored "userdata" preference as well, not only the
        // in-memory session.
        assertTrue(storedUser().contains(renewed));

        // A new server knows neither the token nor the refresh token.
        server.stop();
        // Renewal against this server fails. The start then ends anonymous, and the stored user is
        // gone, which makes getString return its default "".
        server = AppRun.startServer();
        assertEquals("Đăng nhập", panelName(startToHome()));
        assertEquals("", storedUser());
    }

    /** The user leaves the splash while the start check runs; when it answers meanwhile, Home opens all the same. */
    @Test
    public void startCheckAnsweredWhileAwayStillOpensHome() throws Exception {
        ActivityController<Starter> starter = Robolectric.buildActivity(Starter.class, launcher()).setup();
        // pause().stop() models the user leaving the splash screen. settle(2000) gives the start
        // check time to answer while the activity is stopped, and the later resume must still lead
        // to Home.
        starter.pause().stop();
        AppRun.settle(2000);
        starter.start().resume();
        assertEquals(Home.class.getName(), AppRun.nextStarted(10000).getComponent().getClassName());
    }

    /** Categories (with "Tổng hợp" first) and modes are fetched only when the stored ones are a week old. */
    @Test
    public void catalogueIsFetchedOnlyWhenExpired() throws Exception {
        startToHome();
        assertEquals(Arrays.asList("Tổng hợp", "Nhạc trẻ", "Trữ tình", "Dân ca"), names(CategoryDao.getAll()));
        assertEquals(Arrays.asList("Mới nhất", "Hát nhiều", "Song ca"), names(ModeDao.getAll()));

        // The catalogue was stored moments ago, so no fetch is made and the failing server goes
        // unnoticed: Home opens on tab 0.
        server.setFailing(true);
        open(launcher());
        assertEquals(0, AppRun.nextStarted(10000).getIntExtra("now_fragment", -1));

        // Backdating the saved time by 8 days, more than the week the test names, forces a fetch.
        // The failing server then makes Home open with now_fragment 1.
        ConfigDao.saveLong("last_update_category_time", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        open(launcher());
        // The fetch was tried and failed: after the first run Home opens on its offline tab.
        assertEquals(1, AppRun.nextStarted(10000).getIntExtra("now_fragment", -1));
    }

    /** A first start without the server shows the no-connection text and a retry that reaches Home. */
    @Test
    public void firstStartWithoutServerOffersRetry() throws Exception {
        // Points the app at an address where no server answers, so the start check ends in the
        // no-connection message.
        System.setProperty("karaoke.baseUrl", "http://127.0.0.1:1");
        Starter starter = (Starter) open(launcher());
        View retry = starter.findViewById(R.id.splash_refresh);
        // Polls up to 500 rounds of settle(20) for the retry button to appear.
        for (int i = 0; i < 500 && retry.getVisibility() != View.VISIBLE; i++) {
            AppRun.settle(20);
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(starter.getString(R.string.volley_error_no_connection),
                ((TextView) starter.findViewById(R.id.splash_message)).getText().toString());
        // A zero wait: no activity may have been started while the check failed.
        assertNull(AppRun.nextStarted(0));

        // Restores the real server before the click, so the retry's request succeeds and leads to
        // Home on tab 0.
        System.setProperty("karaoke.baseUrl", server.baseUrl());
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        Intent home = AppRun.nextStarted(10000);
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("now_fragment", -1));
    }

    /** The Starter form marks empty fields, shows the server's refusal, and signs in. */
    @Test
    public void starterFormLogsIn() throws Exception {
        // The saved state from onForm makes Starter open on its login form instead of going on to
        // Home.
        Starter starter = (Starter) open(launcher(), onForm());
        assertEquals(View.VISIBLE, starter.findViewById(R.id.inputView).getVisibility());
        assertEquals(View.GONE, starter.findViewById(R.id.btnLoginFacebook).getVisibility());

        // With both fields empty, the click marks each field as selected and the form stays shown.
        starter.findViewById(R.id.btnLogin).performClick();
        assertTrue(starter.usernameField.isSelected());
        assertTrue(starter.passwordField.isSelected());
        assertEquals(View.VISIBLE, starter.findViewById(R.id.inputView).getVisibility());
        // Typing into a marked field clears its mark, as the next assertion checks.
        starter.usernameField.setText("minhanh");
        assertFalse(starter.usernameField.isSelected());

        starter.passwordField.setText("sai");
        starter.findViewById(R.id.btnLogin).performClick();
        // A wrong password yields an alert carrying the server's own message, with the login error
        // title. The form stays visible.
        AlertDialog error = waitForDialog(null);
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng", shadowOf(error).getMessage().toString());
        assertEquals(starter.getString(R.string.login_error_title), shadowOf(error).getTitle().toString());
        assertEquals(View.VISIBLE, starter.findViewById(R.id.inputView).getVisibility());

        starter.passwordField.setText("matkhau123");
        starter.findViewById(R.id.btnLogin).performClick();
        assertEquals("Nguyễn Minh Anh", panelName((Home) open(AppRun.nextStarted(10000))));
    }

    /** The sign-up dialog checks name and email on focus loss, refuses bad forms and registers. */
    @Test
    public void signUpChecksTheFormAndRegisters() throws Exception {
        Starter starter = (Starter) open(launcher(), onForm());
        starter.findViewById(R.id.register).performClick();
        AlertDialog form = waitForDialog(null);
        TextView name = (TextView) form.findViewById(R.id.signin_user_name);
        TextView email = (TextView) form.findViewById(R.id.email);
        TextView password = (TextView) form.findViewById(R.id.password);
        TextView confirm = (TextView) form.findViewById(R.id.confirm_password);
        TextView alert = (TextView) form.findViewById(R.id.alert);
        TextView nameAlert = (TextView) form.findViewById(R.id.user_name_alert);
        TextView emailAlert = (TextView) form.findViewById(R.id.email_alert);
        View register = form.getButton(AlertDialog.BUTTON_POSITIVE);

        name.setText("minhanh");
        // Moving focus from the name to the email field makes the name field lose focus, which
        // starts its availability check.
        name.requestFocus();
        email.requestFocus();
        waitForText(nameAlert, "Tên đăng nhập đã được sử dụng");
        // Registering with a taken name repeats the name alert's text in the form's general alert.
        register.performClick();
        assertEquals("Tên đăng nhập đã được sử dụng", alert.getText().toString());

        name.setText("newsinger");
        // Editing the name hides the earlier name alert right away.
        assertEquals(View.GONE, nameAlert.getVisibility());
        email.setText("minhanh@example.com");
        // Focus goes back to the name field so the email field loses focus and is checked. The
        // name is checked again as well, hence the two waits below.
        email.requestFocus();
        name.requestFocus();
        waitForText(emailAlert, "Email đã được sử dụng");
        waitForText(nameAlert, "Tên đăng nhập có thể sử dụng");
        email.setText("new@example");
        email.requestFocus();
        name.requestFocus();
        // The malformed address is refused before any check reaches the server, so its alert is
        // already there without waiting.
        assertEquals("Email không hợp lệ", emailAlert.getText().toString());
        register.performClick();
        assertEquals("Email không hợp lệ hoặc đã được sử dụng", alert.getText().toString());

        email.setText("new@example.com");
        // Name and email now pass, but both password fields are still empty, which gives the
        // fill-everything alert.
        register.performClick();
        assertEquals("Vui lòng nhập đầy đủ thông tin", alert.getText().toString());
        // A 5-character password gives the length alert. Below, 6 characters against a 5-character
        // confirmation gives the mismatch alert.
        password.setText("12345");
        confirm.setText("12345");
        register.performClick();
        assertEquals(starter.getString(R.string.password_length_alert), alert.getText().toString());
        password.setText("123456");
        register.performClick();
        assertEquals(starter.getString(R.string.confirm_password_mismatch), alert.getText().toString());

        confirm.setText("123456");
        register.performClick();
        // Back does not take the progress dialog away while the registration runs.
        starter.getSupportFragmentManager().executePendingTransactions();
        // The progress dialog is reached through its DialogFragment tag. The pending transactions
        // were run just before so the fragment can be found.
        Dialog progress = ((DialogFragment) starter.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment")).getDialog();
        progress.onBackPressed();
        assertTrue(progress.isShowing());
        // waitForMessage skips the progress dialog that is latest while the registration runs.
        AlertDialog done = waitForMessage("Đăng ký thành công");
        assertTrue(SessionManager.getInstance().isLoggedIn());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("newsinger", panelName((Home) open(AppRun.nextStarted(10000))));
    }

    /** The Login screen Home opens for result signs in and returns RESULT_OK; Home refreshes its panel. */
    @Test
    public void loginScreenReturnsOkToHome() throws Exception {
        Home home = startToHome();
        // Home starts anonymous, so its panel name opens Login for result.
        Login login = openLogin(home);
        assertEquals(View.VISIBLE, login.findViewById(R.id.inputView).getVisibility());
        login.usernameField.setText("minhanh");
        login.passwordField.setText("matkhau123");
        login.findViewById(R.id.btnLogin).performClick();

        // back waits for Login to finish with RESULT_OK and hands that result to Home, which
        // refreshes its panel and toasts the success text.
        back(login);
        assertEquals("Nguyễn Minh Anh", panelName(home));
        assertEquals(home.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // Login returns to Home without starting any other activity.
        assertNull(AppRun.nextStarted(0));
    }

    /** Facebook login on the Login screen: a cancel shows the notice; a token signs in a Facebook account. */
    @Test
    public void facebookLoginOnLoginScreen() throws Exception {
        Home home = startToHome();
        Login login = openLogin(home);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLoginFacebook).getVisibility());
        login.findViewById(R.id.btnLoginFacebook).performClick();
        // The Facebook button starts the SDK's LoginActivity, which appears here as a started
        // intent.
        Intent facebook = AppRun.nextStarted(1000);
        assertEquals("com.facebook.LoginActivity", facebook.getComponent().getClassName());
        // The user backs out of Facebook's login screen.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        AlertDialog cancelled = waitForDialog(null);
        assertEquals(login.getString(R.string.facebook_login_cancel), shadowOf(cancelled).getMessage().toString());

        login.findViewById(R.id.btnLoginFacebook).performClick();
        // Discards the second started intent to Facebook's LoginActivity, so it is not read as a
        // later screen.
        AppRun.nextStarted(1000);
        // Standing in for Facebook's login screen, which hands the SDK the account's token.
        Session.openActiveSessionWithAccessToken(login, AccessToken.createFromExistingAccessToken("fbtoken-hoapham-0001",
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, Arrays.asList("public_profile", "email")), null);
        back(login);
        assertEquals("Phạm Thị Hoa", panelName(home));
        // The account is flagged as a Facebook account both in memory and in the stored user JSON.
        assertTrue(SessionManager.getInstance().getUserData().isFacebookAccount());
        assertTrue(storedUser().contains("\"is_facebook_account\":true"));

        // Logging out from Home ends the Facebook session too: the next tap asks Facebook again.
        BrowseTest.drawer(home, "Đăng xuất");
        // Confirms the logout dialog that the drawer's "Đăng xuất" entry brings up.
        waitForDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle(50);
        assertTrue(Session.getActiveSession().isClosed());
        openLogin(home).findViewById(R.id.btnLoginFacebook).performClick();
        // A closed Facebook session means the tap must start Facebook's login screen again instead
        // of signing in, and the app stays logged out.
        assertEquals("com.facebook.LoginActivity", AppRun.nextStarted(1000).getComponent().getClassName());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    /** The Login screen's retry renews an expired token; its register link signs in and returns too. */
    @Test
    public void loginScreenRetryAndSignUp() throws Exception {
        Home home = startToHome();
        Login login = openLogin(home);
        login.findViewById(R.id.register).performClick();
        AlertDialog form = waitForDialog(null);
        ((TextView) form.findViewById(R.id.signin_user_name)).setText("newsinger");
        ((TextView) form.findViewById(R.id.email)).setText("new@example.com");
        ((TextView) form.findViewById(R.id.password)).setText("123456");
        ((TextView) form.findViewById(R.id.confirm_password)).setText("123456");
        // A complete, valid form: registration succeeds. Confirming the success dialog lets Login
        // finish with RESULT_OK.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForMessage("Đăng ký thành công").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        back(login);
        assertEquals("newsinger", panelName(home));

        String expired = SessionManager.getInstance().getAccessToken();
        server.expireAccessToken("newsinger");
        // Home offers Login only to anonymous users, and nothing shows Login's retry button; its
        // listeners are driven directly to check that they reach the session check.
        new LoginClickListener(home).onClick(null);
        // Opens the Login screen that the listener started.
        login = (Login) open(AppRun.nextStarted(1000));
        // The retry click must renew the expired token and finish Login with RESULT_OK. back
        // asserts that outcome.
        login.findViewById(R.id.splash_refresh).performClick();
        back(login);
        assertNotEquals(expired, SessionManager.getInstance().getAccessToken());
        assertTrue(SessionManager.getInstance().isLoggedIn());
    }

    /** Requests answered 605 wait for one renewal and then reach their callers; a failed renewal signs out. */
    @Test
    public void expiredTokenInUseIsRenewedOrSignsOut() throws Exception {
        signIn("minhanh", "matkhau123");
        Home home = startToHome();
        // Waits for a track of the first mode to show. The 2500 settle then lets the screen's
        // other loading finish before the token expires.
        waitForText(home, "Ánh Trăng Hát Ca", null);
        AppRun.settle(2500);
        String expired = SessionManager.getInstance().getAccessToken();
        server.expireAccessToken("minhanh");
        // The user picks "Dân ca" in the menu: each mode page asks again, and is answered 605.
        ExpandableListView menu = (ExpandableListView) home.getSideMenu().findViewById(R.id.menuExpandableList);
        // Child 3 of Home's default group is the "Dân ca" entry. Subtracting the first visible
        // position turns the flat list position into the index of the row's child view.
        int row = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(home.defaultGroup, 3));
        menu.performItemClick(menu.getChildAt(row - menu.getFirstVisiblePosition()), row, 0);
        // The new mode's track replaces the old one only after the 605 answers were held, the
        // token renewed and the requests answered.
        waitForText(home, "Thương Nhau Lý Tơ Hồng", "Ánh Trăng Hát Ca");
        assertNotEquals(expired, SessionManager.getInstance().getAccessToken());
        assertTrue(SessionManager.getInstance().isLoggedIn());

        // A new server knows neither token: the renewal fails.
        server.stop();
        server = AppRun.startServer();
        // Child 1 of the same group is "Nhạc trẻ". Its requests meet a server that knows neither
        // token.
        row = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(home.defaultGroup, 1));
        menu.performItemClick(menu.getChildAt(row - menu.getFirstVisiblePosition()), row, 0);
        Intent restart = AppRun.nextStarted(10000);
        // A 605 answered after the renewal failed starts another renewal, which ends the same way;
        // the restart clears the task, so the last one stays.
        for (Intent again; (again = AppRun.nextStarted(500)) != null;) {
            restart = again;
        }
        assertEquals(Starter.class.getName(), restart.getComponent().getClassName());
        // The restart carries a message for Starter to show after the forced sign-out.
        assertNotNull(restart.getStringExtra("message_to_show"));
        assertFalse(SessionManager.getInstance().isLoggedIn());
        // Opening the restart lets Starter continue anonymously to Home, whose panel shows the
        // sign-in label.
        open(restart);
        assertEquals("Đăng nhập", panelName((Home) open(AppRun.nextStarted(10000))));
        // The parked requests were dropped: the old screen's "Nhạc trẻ" pages stay empty.
        assertFalse(AppRun.texts(home).contains("Ánh Trăng Hát Ca"));
    }

    // --- helpers -------------------------------------------------------------------------------

    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The state Starter saves while its form is showing (after a login error; a fresh start goes on to Home). */
    private static Bundle onForm() {
        Bundle state = new Bundle();
        state.putInt("view_state", 0);
        return state;
    }

    /**
     * Opens the intent with no saved state.
     */
    private Activity open(Intent intent) throws Exception {
        return open(intent, null);
    }

    /** Opens the activity an intent names; the one below pauses and finished ones go, as the system does. */
    private Activity open(Intent intent, Bundle savedState) throws Exception {
        // Finished screens are fully destroyed and dropped from the stack. The others are paused,
        // except one that is changing configuration.
        for (Iterator<ActivityController<? extends Activity>> it = running.iterator(); it.hasNext();) {
            ActivityController<? extends Activity> screen = it.next();
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                it.remove();
            } else if (!screen.get().isChangingConfigurations()) {
                screen.pause();
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent);
        // setup runs the activity through create, start and resume. The Bundle form also restores
        // from savedState before it shows.
        running.add(savedState == null ? screen.setup() : screen.setup(savedState));
        // Gives work queued during setup a moment to run before the caller inspects the screen.
        AppRun.settle(50);
        return screen.get();
    }

    /** Waits for the activity to finish, then hands its result to the one below, which resumes. */
    private void back(Activity top) {
        // Polls up to 500 rounds of settle(20) for the activity to finish on its own.
        for (int i = 0; i < 500 && !top.isFinishing(); i++) {
            AppRun.settle(20);
        }
        assertTrue(top.isFinishing());
        // Every screen closed through back here is expected to return RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(top).getResultCode());
        // Removes and destroys the top controller. The remaining last entry is the screen below.
        ActivityController<? extends Activity> topScreen = running.remove(running.size() - 1);
        topScreen.pause().stop().destroy();
        ActivityController<? extends Activity> below = running.get(running.size() - 1);
        // Passes the finished activity's own intent as the request, with its result code and data.
        shadowOf(below.get()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        // The screen below resumes only after it has received the result, as it would when
        // returning from the finished screen.
        below.resume();
        AppRun.settle(50);
    }

    /** Launches the app and follows Starter to Home. */
    private Home startToHome() throws Exception {
        open(launcher());
        // Starter must start Home within the 10000 ms wait.
        Intent next = AppRun.nextStarted(10000);
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        return (Home) open(next);
    }

    /** Taps the anonymous user's name in Home's menu, which opens Login for result 1111. */
    private Login openLogin(Home home) throws Exception {
        home.getSideMenu().findViewById(R.id.user_name).performClick();
        // peek leaves the intent in place, so nextStarted below still returns it to open Login.
        assertEquals(1111, shadowOf(home).peekNextStartedActivityForResult().requestCode);
        return (Login) open(AppRun.nextStarted(1000));
    }

    private static String panelName(Home home) {
        // Reads the user name shown in the header of Home's side menu.
        return ((TextView) home.getSideMenu().findViewById(R.id.user_name)).getText().toString();
    }

    private static String storedUser() {
        // The stored user JSON, or "" when none is saved.
        return AppController.getInstance().getPreferences().getString("userdata", "");
    }

    private static List<String> names(List<TrackGroup> groups) {
        List<String> out = new ArrayList<>();
        for (TrackGroup group : groups) {
            out.add(group.name);
        }
        return out;
    }

    /** Stores a signed-in user as an earlier run of the app would have. */
    private static void signIn(String user, String password) {
        // The callbacks are empty because the outcome is read from isLoggedIn in the polling loop
        // below.
        SessionManager.getInstance().login(user, password, new AuthCallback() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginFailure(String message) {
            }
        });
        for (int i = 0; i < 500 && !SessionManager.getInstance().isLoggedIn(); i++) {
            AppRun.settle(20);
        }
        assertTrue(SessionManager.getInstance().isLoggedIn());
    }

    /** Waits for a shown alert dialog other than the given one. */
    private static AlertDialog waitForDialog(AlertDialog other) {
        // Only the latest alert dialog is examined, and it must be showing. Passing a dialog as
        // other skips one that is still open from an earlier step.
        for (int i = 0; i < 500; i++) {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != other && dialog.isShowing()) {
                return dialog;
            }
            AppRun.settle(20);
        }
        throw new AssertionError("no dialog");
    }

    /** Waits for the dialog with this message; a progress dialog may show before it. */
    private static AlertDialog waitForMessage(String message) {
        for (int i = 0; i < 500; i++) {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing message into "null", so a progress dialog without a
            // message never matches.
            if (dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()))) {
                return dialog;
            }
            AppRun.settle(20);
        }
        throw new AssertionError("no dialog saying " + message);
    }

    private static void waitForText(TextView view, String text) {
        // Polls until the view shows exactly the expected text, then asserts it so a timeout fails
        // with both values.
        for (int i = 0; i < 500 && !view.getText().toString().equals(text); i++) {
            AppRun.settle(20);
        }
        assertEquals(text, view.getText().toString());
    }

    /** Waits until the screen shows the one text and not the other (null: none). */
    private static void waitForText(Activity activity, String shown, String gone) {
        // Polls until the shown text is present and the gone text absent at the same moment, then
        // asserts each condition separately.
        for (int i = 0; i < 500 && !(AppRun.texts(activity).contains(shown) && !AppRun.texts(activity).contains(gone)); i++) {
            AppRun.settle(20);
        }
        assertTrue(AppRun.texts(activity).contains(shown));
        assertFalse(AppRun.texts(activity).contains(gone));
    }
}
