/*
 * Handles the three outcomes of the ApiRequest.buySong call made by SongDetails.download. Success
 * charges the local balance and starts DownloadService, and the two failures show dialogs through
 * DialogUtils.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.api.SongStreamCallback;
import com.cyvelor.karaoke.model.PlayUrl;
import com.cyvelor.karaoke.model.Track;
import com.cyvelor.karaoke.util.DownloadService;

/**
 * Result of buying a song: a bought song is paid from the stored balance and downloaded; a refusal
 * for lack of coins offers a deposit; any other failure is shown.
 */
class SongPurchaseCallback implements SongStreamCallback {
    final Context context;
    final Track track;

    SongPurchaseCallback(Context context, Track track) {
        this.context = context;
        this.track = track;
    }

    @Override
    public void onSongLoaded(PlayUrl item, int coinPrice, int downloadRemain) {
        // The stored balance drops by coinPrice and is saved at once, so 50 coins and a price of
        // 10 leave 40, persisted before the download starts.
        SessionManager.getInstance().getUserData().addMoney(-coinPrice);
        SessionManager.getInstance().saveUserData();
        DownloadService.download(context, track);
    }

    /**
     * The server refuses with 403 both a guest, who is told its message, and a user short of coins.
     */
    @Override
    public void onLoadFailed(String message) {
        if (SessionManager.getInstance().isLoggedIn()) {
            DialogUtils.showLackOfMoneyDialog(context);
        } else {
            DialogUtils.showMessageDialog(context.getString(R.string.notice), message, context);
        }
    }

    @Override
    public void onStreamFailed(String message) {
        // Any failure other than the refusal shows the server's message under the error title.
        DialogUtils.showMessageDialog(context.getString(R.string.error), message, context);
    }
}
