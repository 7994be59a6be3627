/*
 * Runnable that writes a download's progress text into one visible row of Offline's list.
 */
package com.cyvelor.karaoke;

import android.view.View;

import com.cyvelor.karaoke.ui.TrackViewHolder;

class ProgressUpdater implements Runnable {   
    
    final Offline offline;
    
    final int childIndex;
    final int itemId;
    final String progressText;
    ProgressUpdater(Offline offline, int childIndex, int itemId, String progressText) {
        this.offline = offline;
        this.childIndex = childIndex;
        this.itemId = itemId;
        this.progressText = progressText;
    }

    @Override
    public void run() {
        // childIndex counts the list's current child views, not adapter positions. The text is set
        // only if that child exists and its holder still shows itemId, since list rows are
        // recycled for other tracks.
        View child = offline.listView.getChildAt(childIndex);
        if (child != null) {
            Object tag = child.getTag();
            if (tag != null && tag instanceof TrackViewHolder) {
                TrackViewHolder holder = (TrackViewHolder) tag;
                if (holder.track.id == itemId) {
                    holder.stateView.setText(offline.getString(R.string.download_state_progress, progressText));
                }
            }
        }
    }
}
