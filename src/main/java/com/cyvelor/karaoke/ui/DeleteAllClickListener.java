/*
 * Handles the positive button of the delete-all confirmation for one section. It shows a progress
 * dialog and starts DeleteAllTask, which deletes the section's tracks off the UI thread and then
 * removes them from the adapter.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.actionbarsherlock.app.SherlockFragmentActivity;

class DeleteAllClickListener implements DialogInterface.OnClickListener {
    final OfflineTrackAdapter adapter;
    final SectionHeaderTrack section;

    DeleteAllClickListener(OfflineTrackAdapter adapter, SectionHeaderTrack section) {
        this.adapter = adapter;
        this.section = section;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        // The adapter's context must be a SherlockFragmentActivity, or this cast throws.
        progressDialog.show(((SherlockFragmentActivity) adapter.getContext()).getSupportFragmentManager(),
                "DeleteOfflineTrackDialogFragment");
        // track files are deleted in background while the progress dialog is shown
        DeleteAllTask deleteTask = new DeleteAllTask(this, progressDialog);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
