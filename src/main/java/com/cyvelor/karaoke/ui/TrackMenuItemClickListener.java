/*
 * Carries out the popup menu choice for one search-result track, download or share, through
 * SongDetails using the adapter's context.
 */
package com.cyvelor.karaoke.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.Track;

class TrackMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final TrackListAdapter adapter;
    final Track track;

    TrackMenuItemClickListener(TrackListAdapter adapter, Track track) {
        this.adapter = adapter;
        this.track = track;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_download:
                SongDetails.download(adapter.getContext(), track);
                break;
            case R.id.action_share:
                SongDetails.share(adapter.getContext(), track);
                break;
        }
        // Reports every item as handled, including ids other than download and share, which do
        // nothing.
        return true;
    }

}
