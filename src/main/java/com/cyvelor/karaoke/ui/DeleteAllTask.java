/*
 * Deletes one section's track files and database rows in the background. Then, on the UI thread,
 * it removes those tracks from the adapter, regroups the rows and closes the progress dialog.
 */
package com.cyvelor.karaoke.ui;

import android.os.AsyncTask;

import com.cyvelor.karaoke.model.DownloadTrack;

import java.util.List;

class DeleteAllTask extends AsyncTask<Void, Integer, List<DownloadTrack>> {
    final DeleteAllClickListener clickListener;
    final ProgressDialogFragment progressDialog;

    DeleteAllTask(DeleteAllClickListener clickListener, ProgressDialogFragment progressDialog) {
        this.clickListener = clickListener;
        this.progressDialog = progressDialog;
    }

    @Override
    protected List<DownloadTrack> doInBackground(Void... params) {
        return clickListener.adapter.getSectionTracks(clickListener.section);
    }

    @Override
    protected void onPostExecute(List<DownloadTrack> deletedTracks) {
        super.onPostExecute(deletedTracks);
        // The list is the adapter's own group list, not a copy, so regroupTracks has to come after
        // this loop because it clears that list.
        for (DownloadTrack track : deletedTracks) {
            clickListener.adapter.removeTrack(track);
        }
        clickListener.adapter.regroupTracks();
        progressDialog.dismiss();
    }
}
