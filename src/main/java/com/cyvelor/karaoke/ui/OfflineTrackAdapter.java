/*
 * Backs the offline tracks list: allRows holds every track plus section headers, and regroupTracks
 * sorts it into state groups and copies it into the adapter list. Callers change rows through
 * addTracks, removeTrack and clearAll, which touch both lists, then call regroupTracks. Each row's
 * action button opens a popup whose listener leads to a confirmation dialog, a download service
 * call or a delete task. The delete tasks call deleteTrackFiles or getSectionTracks in the
 * background, then removeTrack and regroupTracks. OK tracks get video thumbnails through
 * ThumbnailLoadTask and thumbCache, and getVisibleViewHolder lets a finished load update its row
 * while it is visible.
 */
package com.cyvelor.karaoke.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.db.DownloadDao;
import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List adapter for downloaded tracks, showing them grouped by download state, with a header row
 * (SectionHeaderTrack) above each group that has tracks.
 */
public class OfflineTrackAdapter extends FilterableArrayAdapter<DownloadTrack> implements View.OnClickListener {

    public OfflineTrackAdapter(Context context, ListView listView) {
        super(context, R.layout.offline_track_item);
        this.listView = listView;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
    }

    /**
     * Clears both the adapter's list and allRows so the two stay in step.
     */
    public void clearAll() {
        super.clear();
        allRows.clear();
    }

    /**
     * Rebuilds allRows as a header plus name-sorted tracks for each group, in the order OK,
     * Ready, Downloading, Error, then replaces the adapter's contents with it. A group with no
     * tracks gets no header.
     */
    public void regroupTracks() {
        // The four group lists are rebuilt from scratch on each call, so a track that changed
        // state moves to its new group.
        okTracks.clear();
        readyTracks.clear();
        downloadingTracks.clear();
        errorTracks.clear();
        for (DownloadTrack track : allRows) {
            // it's not header
            if (!(track instanceof SectionHeaderTrack)) {
                // A state not named in this switch puts the track in no group, so it drops out of
                // allRows.
                switch (track.downloadState) {
                    case DOWNLOAD_READY:
                        readyTracks.add(track);
                        break;
                    case DOWNLOAD_ERROR:
                    case VIDEO_NOT_FOUND:
                        errorTracks.add(track);
                        break;
                    case DOWNLOAD_WAITING:
                    case DOWNLOADING:
                        downloadingTracks.add(track);
                        break;
                    case OK:
                        okTracks.add(track);
                        break;
                }
            }
        }
        Collections.sort(okTracks, nameComparator);
        Collections.sort(readyTracks, nameComparator);
        Collections.sort(downloadingTracks, nameComparator);
        Collections.sort(errorTracks, nameComparator);
        // For example, two OK tracks and one error track give five rows: the OK header, the two OK
        // tracks in sorted order, the Error header and the error track.
        allRows.clear();
        if (okTracks.size() > 0) {
            allRows.add(new SectionHeaderTrack(TrackStatus.OK));
            allRows.addAll(okTracks);
        }
        if (readyTracks.size() > 0) {
            allRows.add(new SectionHeaderTrack(TrackStatus.Ready));
            allRows.addAll(readyTracks);
        }
        if (downloadingTracks.size() > 0) {
            allRows.add(new SectionHeaderTrack(TrackStatus.Downloading));
            allRows.addAll(downloadingTracks);
        }
        if (errorTracks.size() > 0) {
            allRows.add(new SectionHeaderTrack(TrackStatus.Error));
            allRows.addAll(errorTracks);
        }
        // This clear() is the inherited one, so allRows survives and becomes the adapter's new
        // contents.
        clear();
        addAll(allRows);
        notifyDataSetChanged();
    }

    /**
     * Group lists are filled only by regroupTracks. Header menus and getSectionTracks read them
     * between calls, so they reflect the last grouping.
     */
    List<DownloadTrack> okTracks = new ArrayList<DownloadTrack>();
    List<DownloadTrack> readyTracks = new ArrayList<DownloadTrack>();
    List<DownloadTrack> downloadingTracks = new ArrayList<DownloadTrack>();
    List<DownloadTrack> errorTracks = new ArrayList<DownloadTrack>();
    /**
     * Holds every row, headers included. addTracks, removeTrack and clearAll change it together
     * with the adapter list, and regroupTracks reads and rewrites it.
     */
    List<DownloadTrack> allRows = new ArrayList<DownloadTrack>();
    Comparator<DownloadTrack> nameComparator = new TrackNameComparator(this);
    ListView listView;
    LayoutInflater inflater;
    /**
     * A copy-on-write list: a loop over it sees a snapshot, so a task removing itself during the
     * loop does not throw.
     */
    List<ThumbnailLoadTask> thumbTasks = new CopyOnWriteArrayList<ThumbnailLoadTask>();
    /**
     * Keyed by track.path, the video file path.
     */
    Map<String, Bitmap> thumbCache = new HashMap<String, Bitmap>();

    public void releaseThumbnails() {
        // Bitmaps are recycled before the map is cleared. getTrackView checks isRecycled and
        // reloads any recycled thumbnail it still finds.
        for (Map.Entry<String, Bitmap> entry : thumbCache.entrySet()) {
            entry.getValue().recycle();
        }
        thumbCache.clear();
    }

    public void cancelThumbLoads() {
        if (thumbTasks != null) {
            for (ThumbnailLoadTask task : thumbTasks) {
                // cancel(true) also interrupts the worker thread. A cancelled task gets
                // onCancelled instead of onPostExecute, so it adds nothing to thumbCache.
                task.cancel(true);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        DownloadTrack track = this.getItem(position);
        if (track instanceof SectionHeaderTrack) {
            // Type 0 is a header and 1 a track, matching getViewTypeCount of 2. The list therefore
            // hands back only a convertView of the same kind, which lets getTrackView cast its tag
            // to TrackViewHolder.
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadTrack track = this.getItem(position);
        if (track instanceof SectionHeaderTrack) {
            convertView = this.getHeaderView((SectionHeaderTrack) track, convertView);
        } else {
            convertView = this.getTrackView(track, convertView);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        DownloadTrack track = this.getItem(position);
        if (track instanceof SectionHeaderTrack) {
            // Header rows are disabled, so they cannot be clicked or selected like tracks.
            return false;
        }
        return true;
    }

    private void showTrackMenu(View v) {
        final DownloadTrack track = (DownloadTrack) v.getTag();

        PopupMenu popup = new PopupMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.offline_track, popup.getMenu());
        // Visibility is set by position in the offline_track menu, so the item order there must
        // match. A DOWNLOAD_READY track, for example, shows only items 1 and 3.
        popup.getMenu().getItem(0).setVisible(track.downloadState.equals(DownloadState.DOWNLOADING)
                || track.downloadState.equals(DownloadState.DOWNLOAD_WAITING));
        popup.getMenu().getItem(1).setVisible(track.downloadState.equals(DownloadState.DOWNLOAD_READY));
        popup.getMenu().getItem(2).setVisible(track.downloadState.equals(DownloadState.DOWNLOAD_ERROR)
                || track.downloadState.equals(DownloadState.VIDEO_NOT_FOUND));
        popup.getMenu().getItem(3).setVisible(track.downloadState.equals(DownloadState.OK)
                || track.downloadState.equals(DownloadState.DOWNLOAD_READY)
                || track.downloadState.equals(DownloadState.VIDEO_NOT_FOUND)
                || track.downloadState.equals(DownloadState.DOWNLOAD_ERROR));

        popup.setOnMenuItemClickListener(new TrackMenuListener(this, track));

        popup.show();
    }

    void confirmDeleteTrack(final DownloadTrack track) {
        AlertDialog.Builder confirm = new AlertDialog.Builder(getContext());
        confirm.setTitle(getContext().getString(R.string.confirm));
        confirm.setMessage(String.format(getContext().getString(R.string.offline_track_delete_message), track.name));
        // A null listener on Cancel just closes the dialog; only the Sure button leads to
        // deletion.
        confirm.setNegativeButton(R.string.cancel, null);
        confirm.setPositiveButton(R.string.sure, new DeleteTrackClickListener(this, track));
        confirm.create()
                .show();
    }

    // this is run on a background thread
    final void deleteTrackFiles(DownloadTrack track) {
        // track.path holds the video file path. The database row is removed whether or not the
        // file existed.
        File videoFile = new File(track.path);
        if (videoFile.exists()) {
            videoFile.delete();
        }
        DownloadDao.deleteById(track.id);
    }

    private void startThumbLoad(DownloadTrack track) {
        ThumbnailLoadTask task = new ThumbnailLoadTask(this, track);
        // The task is registered before it starts so cancelThumbLoads can reach it; it removes
        // itself in onPostExecute.
        thumbTasks.add(task);
        task.start();
    }

    private void showHeaderMenu(View v) {
        final SectionHeaderTrack section = (SectionHeaderTrack) v.getTag();

        PopupMenu popup = new PopupMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.offline_track_header, popup.getMenu());
        // Items are chosen by position in offline_track_header: item 0 only for Downloading, 1 for
        // Ready, 2 for Error, and 3 for every status except Downloading.
        popup.getMenu().getItem(0).setVisible(section.status.equals(TrackStatus.Downloading));
        popup.getMenu().getItem(1).setVisible(section.status.equals(TrackStatus.Ready));
        popup.getMenu().getItem(2).setVisible(section.status.equals(TrackStatus.Error));
        popup.getMenu().getItem(3).setVisible(!section.status.equals(TrackStatus.Downloading));

        popup.setOnMenuItemClickListener(new HeaderMenuListener(this, section));

        popup.show();
    }

    void confirmDeleteAll(SectionHeaderTrack section) {
        AlertDialog.Builder confirm = new AlertDialog.Builder(getContext());
        confirm.setTitle(getContext().getString(R.string.confirm));
        confirm.setMessage(getContext().getString(R.string.confirm_delete_all_message,
                                                  section.status.getLabel()));
        confirm.setNegativeButton(R.string.cancel, null);
        confirm.setPositiveButton(R.string.sure, new DeleteAllClickListener(this, section));
        confirm.create()
                .show();
    }

    // this is run on a background thread
    List<DownloadTrack> getSectionTracks(SectionHeaderTrack section) {
        // Deletes the files and database rows of each track in the section's group. It then
        // returns the adapter's own group list, not a copy, for DeleteAllTask to remove from the
        // view.
        List<DownloadTrack> tracks = null;
        switch (section.status) {
            case OK:
                tracks = okTracks;
                break;
            case Ready:
                tracks = readyTracks;
                break;
            case Downloading:
                // Downloading maps to no list, so nothing is deleted and null is returned.
                tracks = null;
                break;
            case Error:
                tracks = errorTracks;
                break;
        }
        if (tracks != null) {
            for (DownloadTrack track : tracks) {
                deleteTrackFiles(track);
            }
        }
        return tracks;
    }

    @Override
    public void onClick(View v) {
        // Track and header rows share the action button id; the tag tells them apart.
        if (v.getId() == R.id.action) {
            if (v.getTag() instanceof SectionHeaderTrack) {
                showHeaderMenu(v);
            } else {
                showTrackMenu(v);
            }
        }
    }

    public View getTrackView(DownloadTrack track, View convertView) {
        TrackViewHolder holder;
        if (convertView == null) {
            // A new row gets a holder that keeps its child views, and this adapter handles its
            // action button clicks.
            convertView = inflater.inflate(R.layout.offline_track_item, null);
            holder = new TrackViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.artistView = (TextView) convertView.findViewById(R.id.artist);
            holder.stateView = (TextView) convertView.findViewById(R.id.state);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.thumb);
            holder.actionButton = (ImageButton) convertView.findViewById(R.id.action);
            holder.actionButton.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            // A recycled track row reuses its holder; the view types keep header rows out of this
            // branch.
            holder = (TrackViewHolder) convertView.getTag();
        }

        holder.nameView.setText(track.name);
        holder.artistView.setText(track.getArtistNames());
        holder.stateView.setText(track.downloadState.name());
        holder.stateView.setText(DownloadTrack.getStateLabel(getContext(), track.downloadState));
        // The button's tag carries the track so showTrackMenu knows which row was tapped.
        holder.actionButton.setTag(track);
        // holder.track lets getVisibleViewHolder confirm that this row still shows the track a
        // thumbnail was loaded for.
        holder.track = track;
        // Reset first so a recycled row does not keep the previous track's thumbnail.
        holder.thumbView.setImageResource(R.drawable.image_thumb_default);
        // Only OK tracks get a thumbnail. A cache miss or a recycled bitmap starts a new load,
        // which fills the row when it finishes.
        if (track.downloadState.equals(DownloadState.OK)) {
            Bitmap thumb = thumbCache.get(track.path);
            if (thumb != null && !thumb.isRecycled()) {
                holder.thumbView.setImageBitmap(thumb);
            } else {
                startThumbLoad(track);
            }
        }

        return convertView;
    }

    public View getHeaderView(SectionHeaderTrack header, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_track_header, null);
        }
        TextView label = (TextView) convertView.findViewById(R.id.header_text);
        ImageButton actionButton = (ImageButton) convertView.findViewById(R.id.action);
        // Listener and tag are set on every bind because a recycled header view may have shown a
        // different section.
        actionButton.setOnClickListener(this);
        actionButton.setTag(header);
        label.setText(header.status.getLabel());
        return convertView;
    }

    public DownloadTrack findTrackById(int id) {
        // Linear search of allRows, headers included; returns null when no row has the id.
        for (DownloadTrack track : allRows) {
            if (track.id == id) {
                return track;
            }
        }
        return null;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Removes the track from both lists. Headers stay until the next regroupTracks.
     */
    public void removeTrack(DownloadTrack track) {
        super.remove(track);
        allRows.remove(track);
    }

    public void addTracks(List<DownloadTrack> tracks) {
        // Appended tracks stay unsorted and without headers until regroupTracks runs.
        super.addAll(tracks);
        allRows.addAll(tracks);
    }

    /**
     * Returns the holder of the row showing the track with this id, or null when that row is off
     * screen or its view shows something else.
     */
    public TrackViewHolder getVisibleViewHolder(int id) {
        if (listView != null) {
            for (int i = 0; i < this.getCount(); i++) {
                DownloadTrack track = this.getItem(i);
                if (track.id == id) {

                    int firstPos = listView.getFirstVisiblePosition();
                    // Converts the list position to a child index. A track at position 12 with
                    // first visible position 10 is child 2, and it is on screen only if 2 is below
                    // getChildCount.
                    int index = i - firstPos;
                    if (index < 0 || index >= listView.getChildCount()) {
                        return null;
                    }
                    View v = listView.getChildAt(index);
                    if (v != null) {
                        Object tag = v.getTag();
                        if (tag != null && tag instanceof TrackViewHolder) {
                            TrackViewHolder holder = (TrackViewHolder) tag;
                            // A recycled view could be bound to another track, so the id is
                            // checked again.
                            if (holder.track.id == id) {
                                return holder;
                            }
                        }
                    }

                    // we found track, but we can't get view
                    break;
                }
            }
        }
        return null;
    }
}
