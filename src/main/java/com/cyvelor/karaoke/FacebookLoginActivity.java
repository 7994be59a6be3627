/*
 * Base activity that ties the Facebook SDK session to the activity lifecycle through
 * UiLifecycleHelper and reports login results to subclasses. onLoginFacebook sets loginRequested
 * and opens the session, and only after that flag is set does FacebookSessionCallback forward
 * state changes to onSessionStateChanged, which calls onSessionOpened for an open session. Each
 * lifecycle and activity-result callback is relayed to the helper, and app event logging is turned
 * on in onResume and off in onPause.
 */
package com.cyvelor.karaoke;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.util.Arrays;

public class FacebookLoginActivity extends SherlockFragmentActivity {
	private Session.StatusCallback statusCallback = new FacebookSessionCallback(this);
	private UiLifecycleHelper uiHelper;
	boolean loginRequested;
	
	final void onSessionStateChanged(Session session, SessionState state, Exception exception) {
        if (session != null && session.isOpened()) {
            onSessionOpened(session);
        }
        // Errors are handled only when there is no session or the login failed, and a user
        // cancellation also shows a notice dialog whose button just dismisses it.
        if ((session == null || state == SessionState.CLOSED_LOGIN_FAILED) && exception != null) {
        	exception.printStackTrace();
        	if (exception instanceof FacebookOperationCanceledException ) {
        		new AlertDialog.Builder(this)
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.facebook_login_cancel))
                .setNegativeButton(getString(R.string.ok), null).create().show();
        	}
        }
    }
	
	/**
	 * Hook for subclasses, called for each forwarded state change while the session is open; it
	 * does nothing here.
	 */
	protected void onSessionOpened(Session session) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login flow returns through this result, so the active session must see it to finish
		// opening.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);
		loginRequested = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}
	
	public void onLoginFacebook(View view) {
		loginRequested = true;
        // start Facebook Login
        Session.openActiveSession(this, true, Arrays.asList("public_profile", "email"), statusCallback);
    }
	
	public void onLogoutFacebook(View view) {
        Session session = Session.getActiveSession();
        if (session != null) {
            if (!session.isClosed()) {
                session.closeAndClearTokenInformation();
            }
        } else {
            // With no active session, a new one is made active and cleared so that any token the
            // SDK cached earlier is removed too.
            session = new Session(this);
            Session.setActiveSession(session);
            session.closeAndClearTokenInformation();
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
		AppEventsLogger.deactivateApp(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		AppEventsLogger.activateApp(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);    
	}
}
