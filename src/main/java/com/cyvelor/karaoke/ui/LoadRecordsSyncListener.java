/*
 * Receives the result of the online record request started after a local load. On success it
 * stores the videos, clears the sync flag and re-attaches online data to the listed recordings;
 * errors are dropped.
 */
package com.cyvelor.karaoke.ui;

import java.util.List;

import com.cyvelor.karaoke.api.PlaylistCallback;
import com.cyvelor.karaoke.db.OnlineRecordDao;
import com.cyvelor.karaoke.model.VideoInfo;
import com.cyvelor.karaoke.util.SyncPrefs;

/**
 * Listener for sync records
 */
class LoadRecordsSyncListener implements PlaylistCallback {
    final LoadRecordsTask task;

    LoadRecordsSyncListener(LoadRecordsTask task) {
        this.task = task;
    }

    @Override
    public void onPlaylistsError(String error) {
        // Ignore
    }

    @Override
    public void onPlaylistsLoaded(List<VideoInfo> videos) {
        OnlineRecordDao.insertAll(videos);
        // Cleared only after a successful insert, so a failed request leaves the flag set and the
        // next load requests online records again.
        SyncPrefs.setShouldUpdateOnlineRecord(false);
        // Refresh online record data of the list items
        task.fragment.updateItemPitches();
    }
}
