/*
 * Acts on a section header's popup menu. Delete-all asks for confirmation, the retry and start
 * items queue a download for every track in the error or ready group, and stop cancels all
 * downloads.
 */
package com.cyvelor.karaoke.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.util.DownloadService;

class HeaderMenuListener implements PopupMenu.OnMenuItemClickListener {
    final OfflineTrackAdapter adapter;
    final SectionHeaderTrack section;

    HeaderMenuListener(OfflineTrackAdapter adapter, SectionHeaderTrack section) {
        this.adapter = adapter;
        this.section = section;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_delete_all) {
            adapter.confirmDeleteAll(section);

        } else if (i == R.id.action_retry_download_all) {
            // errorTracks and readyTracks hold the grouping from the last regroupTracks call, not
            // the live download state.
            for (DownloadTrack track : adapter.errorTracks) {
                DownloadService.download(adapter.getContext(), track);
            }
        } else if (i == R.id.action_start_download_all) {
            for (DownloadTrack track : adapter.readyTracks) {
                DownloadService.download(adapter.getContext(), track);
            }
        } else if (i == R.id.action_stop_download_all) {
            DownloadService.cancelAll();
        }
        // Every item, even an unknown one, is reported as handled.
        return true;
    }
}
