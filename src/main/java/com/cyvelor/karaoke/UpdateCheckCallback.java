/*
 * Shows Home's update dialog when the server's latest version code is higher than the installed
 * one, e.g. 13 against 12.
 */
package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.ResultCallback;
import com.cyvelor.karaoke.ui.DialogUtils;

class UpdateCheckCallback implements ResultCallback {
	final Home home;

	UpdateCheckCallback(Home home) {
		super();
		this.home = home;
	}

	@Override
	public void onResult(int latestCode, String downloadUrl, String releaseNote) {
		// Errors here are printed and dropped.
		try {
			if (AppController.getInstance().getVersionCode() < latestCode) {
				DialogUtils.showUpdateDialog(home);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String errorMessage) {}
}
