/*
 * Runnable that writes a download state's label into one visible row of Offline's list.
 */
package com.cyvelor.karaoke;

import android.view.View;

import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.ui.TrackViewHolder;

class StateUpdater implements Runnable {   
    
    final Offline offline;
    
    final int childIndex;
    final int itemId;
    final DownloadState state;
    StateUpdater(Offline offline, int childIndex, int itemId, DownloadState state) {
        this.offline = offline;
        this.childIndex = childIndex;
        this.itemId = itemId;
        this.state = state;
    }

    @Override
    public void run() {
        // childIndex counts the list's current child views. The label is set only when that child
        // exists and its TrackViewHolder still holds itemId, so a recycled row now showing another
        // track is left alone.
        View child = offline.listView.getChildAt(childIndex);
        if (child != null) {
            Object tag = child.getTag();
            if (tag != null && tag instanceof TrackViewHolder) {
                TrackViewHolder holder = (TrackViewHolder) tag;
                if (holder.track.id == itemId) {
                    holder.stateView.setText(DownloadTrack.getStateLabel(offline, state));
                }
            }
        }
    }
}
