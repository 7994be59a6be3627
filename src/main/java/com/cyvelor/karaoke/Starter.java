/*
 * Start screen that checks the stored session and otherwise offers a username and password form.
 * It switches between a processing view and an input view, tracked in viewState, and sends events
 * to itself as local broadcasts with the starter_message action, which messageReceiver handles.
 * After authentication it reloads categories when SyncPrefs says they expired, or else sends
 * start_home. openHome then runs the app-update task first when needed, or starts Home with the
 * chosen fragment and finishes. A request error on the first run shows a retry splash; on later
 * runs it opens Home at fragment 1.
 */
package com.cyvelor.karaoke;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.api.AuthCallback;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.ui.SignInDialogFragment;
import com.cyvelor.karaoke.util.SyncPrefs;

public class Starter extends SherlockFragmentActivity {
    
    View inputView;
    View processingView;
    Button loginButton;
    EditText usernameField;
    EditText passwordField;
    TextView splashMessage;
    Button splashRefresh;
    ProgressBar splashProgress;
    
    /**
     * viewState holds one of these two values. onResume uses it to pick the view, and it is saved
     * across recreation.
     */
    private static final int STATE_INPUT = 0;
    private static final int STATE_PROCESSING = 1;
    /**
     * Field texts read back from the saved state; each is put back into its field only when
     * present.
     */
    String savedUsername;
    String savedPassword;
    
    int viewState;
    /**
     * When true, the next onResume runs the login check once and then clears it.
     */
    boolean autoLogin;
    
    /**
     * Registered from onCreate to onDestroy, so an answer that comes while the screen is paused
     * (the user left during the start check) is still acted on.
     */
    private BroadcastReceiver messageReceiver = new LoginBroadcastReceiver(this);
    
    AuthCallback loginCallback = new LoginCallback(this);
    
    View.OnClickListener loginClickListener = new LoginSubmitClickListener(this);
    
    TextView loginAlert;
    
    /**
     * Starts InitTask with this activity and onFinished; openHome passes a HomeLauncher for its
     * target fragment.
     */
    private void runAppUpdate(Runnable onFinished) {
        AppController.logMessage("Do application update stuff");
        new InitTask(this, onFinished).execute();
    }
    
    /**
     * messageReceiver is registered for this same action in onCreate. A null message adds no
     * extra, so the receiver reads null for it.
     */
    final void sendStarterMessage(String eventType, String message) {    
        Intent broadcastMessage = new Intent("starter_message");
        broadcastMessage.putExtra("event", eventType);
        if (message != null) {
            broadcastMessage.putExtra("message", message);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastMessage);
    }
    
    final void sendEvent(String eventType) {
        sendStarterMessage(eventType, null);
    }
    
    final void onRequestError(String message) {
        // Only the very first run stops on the error with a retry splash. Otherwise the message is
        // logged and Home opens at fragment 1.
        if (AppController.getInstance().isFirstTimeRun()) {
            splashMessage.setText(getString(R.string.volley_error_no_connection));
            splashMessage.setVisibility(View.VISIBLE);
            splashRefresh.setVisibility(View.VISIBLE);
            splashProgress.setVisibility(View.GONE);
        } else {
            AppController.logMessage(message);
            openHome(1);
        }
    }
    
    final void returnToInput() {
        showInputView();
    }
    
    final void onTokenRefreshFailed() {
        // Logs out, then resets the user data and continues through continueAfterAuth without a
        // session.
        SessionManager.getInstance().logout();
        onSessionReset();
    }
    
    final void onSessionReset() {
        SessionManager.getInstance().resetUserData();
        continueAfterAuth();
    }
    
    /**
     * Undoes what onRequestError showed (message and retry button hidden, progress visible) before
     * running the check again.
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            splashMessage.setVisibility(View.INVISIBLE);
            splashRefresh.setVisibility(View.GONE);
            splashProgress.setVisibility(View.VISIBLE);
            runLoginCheck();
        }       
    };
        
    final void runLoginCheck() {
        // Each call starts a new StarterLoginCheckTask.
        new StarterLoginCheckTask(this).execute();
    }
    
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int id, KeyEvent event) {
            // Done on the password field submits through loginClickListener. Other fields and
            // actions fall through, and returning false keeps the default editor handling.
            if (v.getId() == passwordField.getId() && id == EditorInfo.IME_ACTION_DONE) {
                loginClickListener.onClick(v);                
            }
            
            return false;
        }
        
    };
    
    private void startSignIn() {
        ApiRequest.getCategories(new StarterCategoriesCallback(this));
    }
        
    /**
     * The hidden processing view is made INVISIBLE and keeps its layout space, while the form in
     * showProcessingView is made GONE and gives its space up.
     */
    public void showInputView() {
        viewState = STATE_INPUT;
        processingView.setVisibility(View.INVISIBLE);
        inputView.setVisibility(View.VISIBLE);
    }
    
    public void showProcessingView() {
        viewState = STATE_PROCESSING;
        processingView.setVisibility(View.VISIBLE);
        inputView.setVisibility(View.GONE);
    }
    
    public void continueAfterAuth() {       
        // Expired categories are loaded again first through StarterCategoriesCallback; otherwise
        // start_home goes out as a broadcast like the other events.
        if (SyncPrefs.isCategoryExpired()) {
            startSignIn();
        } else {
            sendEvent("start_home");
        }
    }
    
    public void showSigninDialog() {       
        new SignInDialogFragment().show(getSupportFragmentManager(), "SigninDialogFragment");
    }
    
    private TextWatcher usernameWatcher = new UsernameWatcher(this);
    private TextWatcher passwordWatcher = new PasswordWatcher(this);

    /**
     * Clears the first-run flag before leaving, so later request errors open Home instead of
     * showing the retry splash. After an app update, the launch is handed to runAppUpdate as a
     * HomeLauncher for nowFragment. Otherwise Home starts here with now_fragment and this activity
     * finishes.
     */
    public void openHome(int nowFragment) {
        if (AppController.getInstance().isFirstTimeRun()) {
            AppController.getInstance().setFirstTimeRun(false);
        }
        
        if (AppController.getInstance().isAppUpdated()) {
            runAppUpdate(new HomeLauncher(this, nowFragment));
        } else {
            Intent home = new Intent(this, Home.class);
            home.putExtra("now_fragment", nowFragment);
            startActivity(home);
            finish();
        }
    }
    
    /**
     * Returns to the form, marks both fields and shows the message in a dialog whose only button
     * just closes it.
     */
    public void showLoginError(String msg) {
        showInputView();
        usernameField.setSelected(true);
        passwordField.setSelected(true);
        
        new AlertDialog.Builder(this).setTitle(getString(R.string.login_error_title)).setMessage(msg)
            .setNegativeButton(getString(R.string.ok), null).show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.starter);
        inputView = findViewById(R.id.inputView);
        processingView = findViewById(R.id.processingView);
        loginButton = (Button) findViewById(R.id.btnLogin);
        usernameField = (EditText) findViewById(R.id.txtUsername);
        passwordField = (EditText) findViewById(R.id.txtPassword);
        loginAlert = (TextView) findViewById(R.id.login_alert);
        loginButton.setOnClickListener(loginClickListener);
        usernameField.setOnEditorActionListener(editorActionListener);
        passwordField.setOnEditorActionListener(editorActionListener);
        usernameField.addTextChangedListener(usernameWatcher);
        passwordField.addTextChangedListener(passwordWatcher);
        
        splashMessage = (TextView) findViewById(R.id.splash_message);
        splashRefresh = (Button) findViewById(R.id.splash_refresh);
        splashProgress = (ProgressBar) findViewById(R.id.splash_progress);
        splashMessage.setVisibility(View.INVISIBLE);
        splashRefresh.setVisibility(View.GONE);
        splashRefresh.setOnClickListener(refreshClickListener);
        
        // A fresh start shows progress and runs the login check once on resume. A restored
        // instance keeps its saved view and field text. It runs the check again only when it was
        // left processing by a process that died: after a configuration change the old
        // instance's check still answers through the broadcast.
        if (savedInstanceState == null) {
            viewState = STATE_PROCESSING;
            autoLogin = true;
            
        } else {
            viewState = savedInstanceState.getInt("view_state");
            // Example: a saved processing state with changing_configurations false gives autoLogin
            // true; the same state saved during a rotation gives false.
            autoLogin = viewState == STATE_PROCESSING && !savedInstanceState.getBoolean("changing_configurations");
            
            savedUsername = savedInstanceState.getString("username");
            savedPassword = savedInstanceState.getString("password");
            if (savedUsername != null) {
                usernameField.setText(savedUsername);
            }
            if (savedPassword != null) {
                passwordField.setText(savedPassword);
            }
        }
        
        TextView registerMessage = (TextView) findViewById(R.id.register);
        registerMessage.setOnClickListener(new StarterClickListener(this));
        
        // A message_to_show extra resets the session right away. The extra is removed first, so
        // later reads of this intent no longer see it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("message_to_show", null) != null) {
                getIntent().removeExtra("message_to_show");
                onSessionReset();
            } 
        }

        IntentFilter intentFilter = new IntentFilter("starter_message");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, intentFilter);
    }
    
    @Override
    protected void onDestroy() {
        // Pairs with the registration at the end of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
         
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // The processing state always shows the spinner view. The check runs only while autoLogin
        // is set, and clearing the flag keeps later resumes from repeating it.
        if (viewState == STATE_PROCESSING) {
            showProcessingView();
            
            if (autoLogin) {
                runLoginCheck();
                autoLogin = false;
            }
        } else {
            showInputView();
        }
    }
    
    /**
     * View state, both field texts and whether this is a configuration change are saved so
     * onCreate can restore them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("view_state", viewState);
        outState.putBoolean("changing_configurations", isChangingConfigurations());
        outState.putString("username", usernameField.getText().toString());
        outState.putString("password", passwordField.getText().toString());
    }
}
