/*
 * Status callback for FacebookLoginActivity that passes session changes on only after the user has
 * asked to log in, ignoring any reported before that.
 */
package com.cyvelor.karaoke;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {
	final FacebookLoginActivity activity;

	FacebookSessionCallback(FacebookLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (activity.loginRequested) {
			activity.onSessionStateChanged(session, state, exception);
		}
	}
}
