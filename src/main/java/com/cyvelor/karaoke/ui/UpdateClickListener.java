/*
 * Dialog button handler that sends the user to this app's store listing, whichever button was
 * pressed.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store, where the new version can be installed.
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {
    final Context context;

    UpdateClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(intent);
    }
}
