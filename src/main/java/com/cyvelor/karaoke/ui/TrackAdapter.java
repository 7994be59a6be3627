/*
 * Backs a list of tracks suggested for a selected track, fetched through ApiRequest.getSuggestions
 * 20 at a time. selectTrack clears the list and starts at page 0, loadMore asks for the next page,
 * and TrackPageCallback appends the results, advances pageIndex and clears the loading flag. A
 * LoadingOverlay, when attached, shows progress or an error while the list is empty, and its retry
 * button reruns loadPage through RetryClickListener. reload clears the selection and runs
 * LoadCompletedTracksTask on the thread pool. Taps on a row's play button reach the handler as
 * message 4 carrying that Track.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.model.Track;

public class TrackAdapter extends ArrayAdapter<Track> implements View.OnClickListener {
	LayoutInflater inflater;
	Handler clickHandler;
	LoadingOverlay statusListener;
	ImageLoader imageLoader;
	Track selectedTrack;
	int pageIndex;
	int totalCount;
	
	/**
	 * Set while a request is in flight; reload and loadMore return early while it is set, and
	 * TrackPageCallback clears it.
	 */
	boolean loading;
	
	private View.OnClickListener retryListener = new RetryClickListener(this);
	
	public TrackAdapter(Context context, int textViewResourceId, Handler handler) {
		super(context, textViewResourceId);
		clickHandler = handler;
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = AppController.getInstance().getImageLoader();
	}

	final void loadPage(Track track) {
		loading = true;
		// The overlay appears only while nothing is listed, so fetching a later page leaves
		// existing rows visible.
		if (statusListener != null && getCount() == 0) {
			statusListener.showOverlay(false);
		}
		
		// pageIndex advances in the callback only on success, so a retry after an error requests
		// the same page again.
		ApiRequest.getSuggestions(track.id, 20, pageIndex, new TrackPageCallback(this));
	}
	
	public void reload() {
		if (loading)
			return;
		
		selectedTrack = null;
		loading = true;
		if (statusListener != null)
			statusListener.showOverlay(false);
		
		LoadCompletedTracksTask loadTask = new LoadCompletedTracksTask(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void selectTrack(Track track) {
		// Picking a track with the same id keeps the pages already loaded instead of starting
		// over.
		if (selectedTrack == null || selectedTrack.id != track.id) {
			selectedTrack = track;
			pageIndex = 0;
			clear();
			loadPage(track);
		}
	}
	
	public void setStatusListener(LoadingOverlay listener) {
		statusListener = listener;
		statusListener.setRetryListener(retryListener);
		
		// Shows progress on an overlay attached after a request has already started.
		if (loading)
			listener.showOverlay(false);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TrackItemViewHolder holder;
		Track item = getItem(position);
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.track_list_item, null);
			
			holder = new TrackItemViewHolder(this);
			holder.thumbnail = (NetworkImageView) convertView
					.findViewById(R.id.trackItemThumb);

			if (holder.thumbnail != null)
				holder.thumbnail.setDefaultImageResId(R.drawable.image_thumb_default);
			
			holder.title = (TextView) convertView.findViewById(R.id.trackItemName);
			holder.artist = (TextView) convertView.findViewById(R.id.trackItemArtist);
			holder.toneIcon = (ImageView) convertView.findViewById(R.id.tone);
			holder.playButton = (Button) convertView.findViewById(R.id.track_item_play);
			holder.playButton.setVisibility(View.VISIBLE);
			// The adapter handles play clicks itself and learns the row from the button's tag.
			holder.playButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (TrackItemViewHolder) convertView.getTag();
		}

		// thumbnail image
		if (holder.thumbnail != null)
			holder.thumbnail.setImageUrl(item.imageUrl, imageLoader);
		
		// title
		holder.title.setText(item.name);
        holder.artist.setText(item.getArtistNames());
        // Set on every bind because a recycled row can show a different position.
        holder.playButton.setTag(position);
        
        item.showToneIcon(holder.toneIcon);
 
		return convertView;
	}
	
	@Override
	public void onClick(View view) {
		// Reads the row position stored by getView to find the tapped Track.
		int index = (Integer)view.getTag();
		final int id = view.getId();
		
		if (id == R.id.track_item_play) {
			Message msg = clickHandler.obtainMessage(
					4, getItem(index));
			
			clickHandler.sendMessage(msg);
		}

	} 

	public void loadMore() {
		if (loading)
			return;
		// Stops paging once five pages have loaded, since pageIndex counts successful pages.
		if (selectedTrack == null || pageIndex >= 5)
			return;
		
		loadPage(selectedTrack);
	}
}
