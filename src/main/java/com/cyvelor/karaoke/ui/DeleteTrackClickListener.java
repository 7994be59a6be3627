/*
 * Handles the positive button of a single-track delete confirmation by showing a progress dialog
 * and starting DeleteTrackTask for the track this listener was built with.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyvelor.karaoke.model.DownloadTrack;

class DeleteTrackClickListener implements DialogInterface.OnClickListener {
    final OfflineTrackAdapter adapter;
    final DownloadTrack track;

    DeleteTrackClickListener(OfflineTrackAdapter adapter, DownloadTrack track) {
        this.adapter = adapter;
        this.track = track;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.show(((SherlockFragmentActivity) adapter.getContext()).getSupportFragmentManager(),
                            "DeletingDialogFragment");
        // track files are deleted in background while the progress dialog is shown
        DeleteTrackTask deleteTask = new DeleteTrackTask(this, progressDialog);
        // The thread pool executor lets the deletion run even while thumbnail tasks, started with
        // plain execute, wait on the serial executor.
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
