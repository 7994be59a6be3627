/*
 * Deletes one track's video file and database row on a background thread. Then, on the UI thread,
 * it removes the track from the adapter, regroups the rows and dismisses the progress dialog.
 */
package com.cyvelor.karaoke.ui;

import android.os.AsyncTask;

class DeleteTrackTask extends AsyncTask<Void, Integer, Void> {
    final DeleteTrackClickListener clickListener;
    final ProgressDialogFragment progressDialog;

    DeleteTrackTask(DeleteTrackClickListener clickListener, ProgressDialogFragment progressDialog) {
        this.clickListener = clickListener;
        this.progressDialog = progressDialog;
    }

    @Override
    protected Void doInBackground(Void... params) {
        clickListener.adapter.deleteTrackFiles(clickListener.track);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The visible list changes only here, after the file and row are gone.
        clickListener.adapter.removeTrack(clickListener.track);
        clickListener.adapter.regroupTracks();
        progressDialog.dismiss();
    }
}
