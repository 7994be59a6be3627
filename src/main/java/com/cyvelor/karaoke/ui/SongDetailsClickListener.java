/*
 * Routes the details dialog's three buttons, for the same song, to SongDetails.download, to
 * SongDetails.share or to the Comment activity.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvelor.karaoke.Comment;
import com.cyvelor.karaoke.model.Track;

/**
 * Buttons of the song details dialog: download (positive), share (neutral) and comment
 * (negative).
 */
class SongDetailsClickListener implements DialogInterface.OnClickListener {
    final Context context;
    /**
     * The song the dialog was built for; every button acts on it.
     */
    final Track track;

    SongDetailsClickListener(Context context, Track track) {
        this.context = context;
        this.track = track;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other which value is ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                SongDetails.download(context, track);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                SongDetails.share(context, track);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // Comments are kept under the song's Open Graph id, or its address when it has
                // none.
                Intent intent = new Intent(context, Comment.class);
                intent.putExtra("track_og_id", TextUtils.isEmpty(track.ogId) ? track.url : track.ogId);
                // Started from the context that SongDetails.show passes in, which is the activity.
                context.startActivity(intent);
                break;
        }
    }
}
