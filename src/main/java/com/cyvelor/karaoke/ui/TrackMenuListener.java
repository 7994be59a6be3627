/*
 * Acts on a single track's popup menu. Delete asks for confirmation, retry and start both go
 * through SongDetails.startDownload, and stop cancels that track's download by id.
 */
package com.cyvelor.karaoke.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.util.DownloadService;

class TrackMenuListener implements PopupMenu.OnMenuItemClickListener {
    final OfflineTrackAdapter adapter;
    final DownloadTrack track;

    TrackMenuListener(OfflineTrackAdapter adapter, DownloadTrack track) {
        this.adapter = adapter;
        this.track = track;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_delete) {
            adapter.confirmDeleteTrack(track);

        } else if (i == R.id.action_retry_download) {
            SongDetails.startDownload(adapter.getContext(), track);
        } else if (i == R.id.action_start_download) {
            SongDetails.startDownload(adapter.getContext(), track);
        } else if (i == R.id.action_stop_download) {
            DownloadService.cancelTrack(track.id);
        }
        // Every click, even an unknown item id, is reported as handled.
        return true;
    }
}
