package com.cyvelor.karaoke.ui;

import android.content.Context;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.SongStreamCallback;
import com.cyvelor.karaoke.model.PlayUrl;
import com.cyvelor.karaoke.model.Track;
import com.cyvelor.karaoke.util.DownloadService;

/**
 * Result of buying a song: a bought song is downloaded; a refusal for lack of coins offers a
 * deposit; any other failure is shown.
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
        DownloadService.download(context, track);
    }

    @Override
    public void onLoadFailed(String message) {
        DialogUtils.showLackOfMoneyDialog(context);
    }

    @Override
    public void onStreamFailed(String message) {
        DialogUtils.showMessageDialog(context.getString(R.string.error), message, context);
    }
}
