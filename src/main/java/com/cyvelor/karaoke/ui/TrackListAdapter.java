/*
 * Lists online search results and binds each Track's thumbnail, name, artists and tone icon into a
 * reused row. Each row's action button carries its Track as the view tag and uses this adapter as
 * its click listener. A click opens a popup menu, and TrackMenuItemClickListener handles the
 * choice for that Track.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.Track;

/**
 * Adapter for online search result
 *
 */
public class TrackListAdapter extends ArrayAdapter<Track> implements View.OnClickListener {
    /**
     * Fetched from the context's inflater service on the first getView and reused afterwards.
     */
    LayoutInflater inflater;

    public TrackListAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Show popup menu for track
     */
    public void showTrackMenu(View anchor) {
        // getView sets this tag, so the anchor must be a row's action button.
        Track track = (Track) anchor.getTag();
        PopupMenu popup = new PopupMenu(getContext(), anchor);
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.online_track, popup.getMenu());
        // The Track is captured now, so the menu acts on the clicked row even if the list changes
        // before a choice is made.
        popup.setOnMenuItemClickListener(new TrackMenuItemClickListener(this, track));
        popup.show();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Lazy initialize the layout inflater
        if (inflater == null)
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows are reused when possible, and each field below is set on every call, so nothing
        // carries over from the previous track.
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.track_list_item, null);

        // Get current item
        Track track = getItem(position);
        // Network thumb loader
        NetworkImageView thumb = (NetworkImageView) view.findViewById(R.id.trackItemThumb);
        // Layouts without the thumbnail view skip image loading; others use the app's shared
        // Volley image loader.
        if (thumb != null) {
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();
            // Set default image
            thumb.setDefaultImageResId(R.drawable.image_thumb_default);
            thumb.setImageUrl(track.imageUrl, imageLoader);
        }

        TextView name = (TextView) view.findViewById(R.id.trackItemName);
        name.setText(track.name);
        TextView artists = (TextView) view.findViewById(R.id.trackItemArtist);
        artists.setText(track.getArtistNames());

        // Action button
        ImageButton actionButton = (ImageButton) view.findViewById(R.id.search_track_action);
        // Show the contextual menu for track
        actionButton.setVisibility(View.VISIBLE);
        // The tag is reset on every bind, so a reused button points at the current track.
        actionButton.setTag(track);
        // All rows share this adapter as their click listener.
        actionButton.setOnClickListener(this);

        // Show tone preview
        ImageView tone = (ImageView) view.findViewById(R.id.tone);
        track.showToneIcon(tone);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the action button's id opens the menu; other views using this listener are ignored.
        if (v.getId() == R.id.search_track_action)
            showTrackMenu(v);
    }
}
