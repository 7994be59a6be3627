/*
 * Runs the login screen, which switches between an input view and a processing view. Username and
 * password, or a Facebook session, are sent through SessionManager with loginCallback. Progress
 * and results travel as local broadcasts with action "starter_message", which sessionReceiver gets
 * only between onResume and onPause. A successful flow either returns RESULT_OK to the caller or
 * opens Home at a given tab. The view state and field texts are saved and restored across
 * restarts.
 */
package com.cyvelor.karaoke;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.Session;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.api.AuthCallback;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.ui.SignInDialogFragment;

public class Login extends FacebookLoginActivity {
	/**
	 * Registered in onResume and unregistered in onPause, with the same action string that
	 * sendMessage uses.
	 */
	private BroadcastReceiver sessionReceiver = new LoginEventReceiver(this);
	AuthCallback loginCallback = new LoginAuthCallback(this);

	/**
	 * Holds STATE_INPUT or STATE_PROCESSING and is saved as "view_state". onResume always calls
	 * showInputView, so a restored processing state turns back to input on resume.
	 */
	int viewState;

	final static int STATE_INPUT = 0;
	final static int STATE_PROCESSING = 1;
	/**
	 * Set to true in onSessionOpened just before the Facebook token is sent.
	 */
	boolean facebookLogin = false;

	View inputView;
	View processingView;

	Button loginButton;
	TextView loginAlert;

	EditText usernameField;
	EditText passwordField;

	/**
	 * Read only from the saved bundle, to refill the fields after a restart.
	 */
	String savedUsername;
	String savedPassword;

	Button splashRefresh;
	TextView splashMessage;
	ProgressBar splashProgress;
	/**
	 * True only when onCreate ran without saved state.
	 */
	boolean isFirstLaunch;

	View.OnClickListener loginClickListener = new LoginSubmitListener(this);
	private View.OnClickListener retryClickListener = new RetryClickListener(
			this);
	private TextView.OnEditorActionListener editorActionListener = new PasswordEditorActionListener(
			this);
	private TextWatcher usernameWatcher = new UsernameTextWatcher(this);
	private TextWatcher passwordWatcher = new PasswordTextWatcher(this);

	/**
	 * The "message" extra is added only when non-null, so a receiver can tell a bare event (from
	 * sendEvent) from one that carries text.
	 */
	final void sendMessage(String event, String message) {
		Intent intent = new Intent("starter_message");
		intent.putExtra("event", event);
		if (message != null) {
			intent.putExtra("message", message);
		}
		// Delivered within this process, and only while sessionReceiver is registered.
		LocalBroadcastManager.getInstance(Login.this).sendBroadcast(intent);
	}

	final void sendEvent(String event) {
		sendMessage(event, null);
	}

	/**
	 * Logs the message and opens Home at tab 1, finishing this screen.
	 */
	final void onRequestError(String message) {
		AppController.logMessage(message);
		openHome(1);
	}

	final void returnToInput() {
		showInputView();
	}

	/**
	 * Logs out first, then clears user data and restarts the sign-in through onSessionReset.
	 */
	final void onTokenRefreshFailed() {
		SessionManager.getInstance().logout();
		onSessionReset();
	}

	/**
	 * Sign-in restarts from the category request in startSignIn.
	 */
	final void onSessionReset() {
		SessionManager.getInstance().resetUserData();
		startSignIn();
	}

	final void runLoginCheck() {
		new LoginCheckTask(this).execute();
	}

	/**
	 * Returns RESULT_OK to the activity that started this one, then closes.
	 */
	final void continueAfterAuth() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The processing view goes INVISIBLE here, while showProcessingView hides the input view with
	 * GONE.
	 */
	public void showInputView() {
		viewState = STATE_INPUT;
		processingView.setVisibility(View.INVISIBLE);
		inputView.setVisibility(View.VISIBLE);
	}

	/**
	 * Home reads "now_fragment" in onCreate to pick its tab. Finishing removes this screen from
	 * the back stack.
	 */
	public void openHome(int fragment) {
		final Intent intent = new Intent(Login.this, Home.class);
		intent.putExtra("now_fragment", fragment);
		startActivity(intent);
		Login.this.finish();
	}

	/**
	 * Shows progress and flags a Facebook login, then exchanges the session's access token through
	 * SessionManager. loginCallback handles the result.
	 */
	@Override
	protected void onSessionOpened(Session session) {
		showProcessingView();
		facebookLogin = true;
		SessionManager.getInstance().facebookLogin(session.getAccessToken(), loginCallback);
	}

	/**
	 * Returns to input, marks both fields selected and shows a dialog whose single button only
	 * dismisses it.
	 */
	public void showLoginError(String errorMessage) {
		showInputView();
		usernameField.setSelected(true);
		passwordField.setSelected(true);
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.login_error_title))
				.setMessage(errorMessage)
				.setNegativeButton(getString(R.string.ok), null).show();
	}

	public void showProcessingView() {
		viewState = STATE_PROCESSING;
		processingView.setVisibility(View.VISIBLE);
		inputView.setVisibility(View.GONE);
	}

	/**
	 * The flow starts with a category fetch, and CategoriesCallback takes it from there.
	 */
	public void startSignIn() {
		ApiRequest.getCategories(new CategoriesCallback(this));
	}

	public void showSigninDialog() {
		new SignInDialogFragment().show(getSupportFragmentManager(), "SigninDialogFragment");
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
		// Only this screen has onLoginFacebook; Starter shares the layout and keeps it hidden.
		findViewById(R.id.btnLoginFacebook).setVisibility(View.VISIBLE);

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
		splashRefresh.setOnClickListener(retryClickListener);

		// A fresh start begins in processing state. A restart restores the state and any saved
		// field texts.
		if (savedInstanceState == null) {
			viewState = STATE_PROCESSING;
			isFirstLaunch = true;
		} else {
			viewState = savedInstanceState.getInt("view_state");
			isFirstLaunch = false;

			savedUsername = savedInstanceState.getString("username");
			savedPassword = savedInstanceState.getString("password");
			if (savedUsername != null) {
				usernameField.setText(savedUsername);
			}
			if (savedPassword != null) {
				passwordField.setText(savedPassword);
			}
		}
		TextView registerButton = (TextView) findViewById(R.id.register);
		registerButton.setOnClickListener(new LoginButtonListener(this));

		// The "message_to_show" extra is only tested for presence. It is removed before the
		// session reset so the same intent does not trigger the reset again.
		if (getIntent() != null && getIntent().getExtras() != null) {
			String errorMessage = getIntent().getExtras().getString(
					"message_to_show", null);

			if (errorMessage != null) {
				getIntent().removeExtra("message_to_show");
				onSessionReset();
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				sessionReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		showInputView();

		LocalBroadcastManager.getInstance(this).registerReceiver(
				sessionReceiver, new IntentFilter("starter_message"));
	}

	/**
	 * All three values are read back in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("view_state", viewState);
		outState.putString("username", usernameField.getText().toString());
		outState.putString("password", passwordField.getText().toString());
	}
}
