/*
 * An ArrayAdapter that binds each Track into a row layout, plus static song actions used by the
 * rest of the UI. show builds the details dialog, whose buttons go through
 * SongDetailsClickListener back into download and share. download checks the stored record and
 * DownloadService before choosing between a plain download and ApiRequest.buySong, whose result
 * SongPurchaseCallback handles.
 */
package com.cyvelor.karaoke.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.Player;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.db.DownloadDao;
import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.model.Track;
import com.cyvelor.karaoke.util.DownloadService;

/**
 * Grid of songs with thumbnail, name and artists, plus the song actions used across the app: the
 * details dialog, buying and downloading, and sharing.
 */
public class SongDetails extends ArrayAdapter<Track> {
    /**
     * The layout id given to the superclass, kept so getView can inflate rows with it.
     */
    final int resource;
    LayoutInflater inflater;

    public SongDetails(Context context, int resource) {
        super(context, resource);
        this.resource = resource;
    }

    /**
     * The layout needs the TextViews trackItemName and trackItemArtist, and may have the
     * NetworkImageView trackItemThumb.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is made on first use and then kept, and a recycled convertView is rebound
        // instead of being inflated again.
        if (inflater == null)
            inflater = LayoutInflater.from(getContext());
        View view = convertView;
        if (view == null)
            view = inflater.inflate(resource, parent, false);

        Track track = getItem(position);
        NetworkImageView thumb = (NetworkImageView) view.findViewById(R.id.trackItemThumb);
        if (thumb != null) {
            // The default image is set before the URL, so the placeholder shows while the network
            // image loads.
            thumb.setDefaultImageResId(R.drawable.image_thumb_default);
            thumb.setImageUrl(track.imageUrl, AppController.getInstance().getImageLoader());
        }
        ((TextView) view.findViewById(R.id.trackItemName)).setText(track.name);
        ((TextView) view.findViewById(R.id.trackItemArtist)).setText(track.getArtistNames());
        return view;
    }

    /**
     * Name, artists, rating and likes, and description, with share and comment, and download for a
     * song that is not downloaded yet.
     */
    public static void show(FragmentActivity activity, Track track) {
        // With an empty description the message is just the artists line and the rating line.
        // Otherwise the description follows after a blank line.
        String message = activity.getString(R.string.song_details_artists, track.getArtistNames())
                + "\n" + activity.getString(R.string.song_details_rating, track.rating, track.totalRating, track.likes);
        if (!TextUtils.isEmpty(track.description)) {
            message += "\n\n" + track.description;
        }
        // One listener serves all three buttons and tells them apart by the which argument.
        DialogInterface.OnClickListener listener = new SongDetailsClickListener(activity, track);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(track.name)
                .setMessage(message)
                .setNeutralButton(activity.getString(R.string.song_details_share), listener)
                .setNegativeButton(activity.getString(R.string.song_details_comment), listener);
        // A DownloadTrack is already a download record, so its dialog offers no download button.
        if (!(track instanceof DownloadTrack)) {
            builder.setPositiveButton(activity.getString(R.string.song_details_download), listener);
        }
        builder.show();
    }

    /**
     * Buys the song, then downloads it. Without enough coins the deposit offer is shown. A song
     * already downloaded or in the download queue is not bought again: DownloadService says so.
     */
    static void download(Context context, Track track) {
        DownloadTrack record = DownloadDao.getById(track.id);
        // A stored record in state OK downloads straight away. Any DownloadService status other
        // than DOWNLOAD_ERROR also skips buying. buySong therefore runs only when the record is
        // missing or not OK and the status is DOWNLOAD_ERROR.
        if ((record != null && record.downloadState == DownloadState.OK)
                || DownloadService.getDownloadStatus(track.id) != DownloadState.DOWNLOAD_ERROR) {
            startDownload(context, track);
        } else {
            ApiRequest.buySong(track.id, new SongPurchaseCallback(context, track));
        }
    }

    /**
     * Downloads without buying, for a song in the download list.
     */
    static void startDownload(Context context, Track track) {
        DownloadService.download(context, track);
    }

    static void share(Context context, Track track) {
        context.startActivity(Player.createShareIntent(track));
    }
}
