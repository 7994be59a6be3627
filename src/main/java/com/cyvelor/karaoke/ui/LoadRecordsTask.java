/*
 * Scans the recording directory on a background thread and turns each matching file into a
 * Recording carrying its stored online data. The list is then handed to the fragment on the UI
 * thread. A missing directory yields null, which the fragment shows as a load error. Otherwise the
 * adapter is filled and its filter reset, and for a non-guest user an online sync starts when
 * forced or flagged. The fragment's loading flag, set by loadRecords, is cleared here.
 */
package com.cyvelor.karaoke.ui;

import android.os.AsyncTask;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.db.OnlineRecordDao;
import com.cyvelor.karaoke.model.Recording;
import com.cyvelor.karaoke.util.SongRecorder;
import com.cyvelor.karaoke.util.StoragePaths;
import com.cyvelor.karaoke.util.SyncPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Load recordings asynchronously
 */
class LoadRecordsTask extends AsyncTask<Void, Void, List<Recording>> {
    final RecordListFragment fragment;

    LoadRecordsTask(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    protected List<Recording> loadRecordsInBackground(Void... params) {
        List<Recording> recordings = new ArrayList<Recording>();
        // With no record path the empty list is returned, so the fragment shows an empty list
        // rather than an error.
        String recordPath = StoragePaths.getRecordPath();
        if (recordPath != null) {
            File dir = new File(recordPath);
            if (dir.exists() && dir.isDirectory()) {
                // Keep only recording files
                RecordFileFilter filter = new RecordFileFilter(this);
                File[] files = dir.listFiles(filter);
                // Parse recording
                if (files != null) {
                    for (File file : files) {
                        Recording recording = SongRecorder.parseRecording(file);
                        if (recording != null) {
                            // Online data is looked up by recording name, so it appears only for
                            // names the sync listener has already stored.
                            recording.video = OnlineRecordDao.getByName(recording.name);
                            recordings.add(recording);
                        }
                    }
                    // Logs the count of parsed recordings, e.g. "Loaded 3 record"; files that fail
                    // to parse are left out of the count.
                    AppController.logMessage(String.format("Loaded %s record", recordings.size()));
                }
            } else {
                AppController.logMessage("Load record failed: path doesn't exist!");
                // Null, not an empty list, is what deliverRecords treats as a failure.
                recordings = null;
            }
        }

        return recordings;
    }

    /**
     * Runs on the UI thread after loading, so it may touch the fragment's adapter and views
     * directly.
     */
    protected void deliverRecords(List<Recording> result) {
        super.onPostExecute(result);

        // Cleared first so a retry from the overlay can start a new load, since loadRecords
        // returns early while loading is true.
        fragment.loading = false;
        if (result == null) {
            // The message bar is null when the load was started from onCreate before any view
            // existed.
            if (fragment.messageBar != null)
                fragment.messageBar.showMessage(fragment.getActivity().getString(R.string.record_list_load_error_message));
            AppController.getInstance().sendErrorEvent("Load Record", "Could not load record");
        } else {
            // The adapter was emptied by loadRecords, so this adds the only copy of each
            // recording.
            fragment.adapter.addAll(result);
            // Initialize filter
            fragment.adapter.getFilter().filter(null);
            fragment.adapter.notifyDataSetChanged();
            if (fragment.messageBar != null)
                fragment.messageBar.hide();

            // Sync online records when needed
            if (!SessionManager.getInstance().getUserData().isGuest()) {
                // A user refresh forces the sync even when the stored flag says online records are
                // current.
                if (fragment.forceReload || SyncPrefs.shouldUpdateOnlineRecord())
                    ApiRequest.getMyRecord(new LoadRecordsSyncListener(this));
            }
        }

        // Cleared after success or failure, so a forced reload affects only the load that followed
        // it.
        fragment.forceReload = false;
    }

    @Override
    protected List<Recording> doInBackground(Void... params) {
        return loadRecordsInBackground(params);
    }

    @Override
    protected void onPostExecute(List<Recording> result) {
        deliverRecords(result);
    }
}
