/*
 * Handles a confirmed logout: ends the session, refreshes Home's user info and record list,
 * reports the event and asks the server to unregister the device's GCM id.
 */
package com.cyvelor.karaoke;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.util.SyncPrefs;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final Home home;

	LogoutConfirmListener(Home home) {
		super();
		this.home = home;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A Facebook account's SDK session is closed too, so the next Facebook login asks again.
		if (SessionManager.getInstance().getUserData().isFacebookAccount()) {
			home.onLogoutFacebook(null);
		}
		SessionManager.getInstance().logout();
		
		home.refreshUserInfo();
		// Skipped when Home has no records fragment.
		if (home.recordFragment != null) {
			home.recordFragment.reloadRecords();
		}
		Toast.makeText(home, home.getString(R.string.logged_out), Toast.LENGTH_SHORT).show();
		
		AppController.getInstance().sendLogoutEvent(SessionManager.getInstance().getUserData().getId());
		
		String regId = GcmRegistrar.getRegistrationId(home);
		if (!TextUtils.isEmpty(regId)) {
			// The flag is set before the request so GcmRegistrar.initGcm sends the unregister
			// again on a later start.
			SyncPrefs.setUnregisterIdPosted(true);
			ApiRequest.unregisterGcm(regId);
		}
	}
}
