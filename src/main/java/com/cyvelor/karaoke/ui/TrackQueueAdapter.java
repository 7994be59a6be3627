/*
 * Holds a play queue of tracks with a current position and draws each as a row with thumbnail,
 * name, artists, tone icon and a remove button. Tracks live in the adapter's own list, not
 * ArrayAdapter's storage, so getCount, getItem and getItemId read that list. The current row is
 * highlighted and its remove button hidden. Removing an earlier row moves currentPosition down so
 * it still points at the same track. insertNextTrack and appendTrack refresh the list; addTrack
 * and add do not.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.os.Handler;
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
import com.cyvelor.karaoke.model.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackQueueAdapter extends ArrayAdapter implements View.OnClickListener
{
	List<Track> tracks;
	int currentPosition;
	Handler handler;
	ImageLoader imageLoader;
	LayoutInflater inflater;

	public TrackQueueAdapter(Context context, int resource, Handler handler)
	{
		super(context, resource);
		tracks = new ArrayList<Track>();
		// Starts at 0 even when the queue is empty, so getCurrentTrack on an empty queue throws
		// from the list's get.
		currentPosition = 0;
		this.handler = handler;
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = AppController.getInstance().getImageLoader();
	}

	private void refresh()
	{
		notifyDataSetChanged();
	}

	public Track getCurrentTrack()
	{
		return getTrack(currentPosition);
	}

	public Track getTrack(int location)
	{
		return tracks.get(location);
	}

	public void addTrack(Track t)
	{
		tracks.add(t);
	}

	@Override
	public void add(Object object)
	{
		addTrack((Track) object);
	}

	public Track getNextTrack()
	{
		// Null at the last position: with 3 tracks and current 2, 2 < 2 is false.
		return (currentPosition < getCount() - 1) ? getTrack(currentPosition + 1) : null;
	}

	public int getNextPosition()
	{
		// Wraps to the start: with 3 tracks and current 2, the next position is 0.
		return (currentPosition < getCount() - 1) ? currentPosition + 1 : 0;
	}

	public String insertNextTrack(Track t)
	{
		// Inserts right after the current track without moving currentPosition: current 1 in
		// [A,B,C] gives [A,B,T,C].
		tracks.add(getCurrentPosition() + 1, t);
		refresh();
		return getContext().getResources().getString(R.string.playlist_track_added, t.name);
	}

	public boolean setCurrentPosition(int position)
	{
		// Positions outside 0 to count-1 are rejected with false and change nothing.
		if (position >= 0 && position < getCount())
		{
			currentPosition = position;
			refresh();
			return true;
		}
		return false;
	}

	public int getCurrentPosition()
	{
		return currentPosition;
	}

	public boolean isValidPosition(int position)
	{
		return position >= 0 && position < getCount();
	}

	public String appendTrack(Track t)
	{
		tracks.add(t);
		refresh();
		return getContext().getResources().getString(R.string.playlist_track_added, t.name);
	}

	@Override
	public int getCount()
	{
		return tracks.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getTrack(position);
	}

	@Override
	public long getItemId(int position)
	{
		return getTrack(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Track track = getTrack(position);
		QueueItemViewHolder holder;
		View card;
		if (convertView == null)
		{
			card = inflater.inflate(R.layout.track_list_item, null);
			holder = new QueueItemViewHolder(this);
			holder.thumbView = (NetworkImageView) card.findViewById(R.id.trackItemThumb);
			if (holder.thumbView != null)
			{
				holder.thumbView.setDefaultImageResId(R.drawable.image_thumb_default);
			}
			holder.nameView = (TextView) card.findViewById(R.id.trackItemName);
			holder.artistView = (TextView) card.findViewById(R.id.trackItemArtist);
			holder.wrapper = card.findViewById(R.id.track_item_wrapper);

			holder.toneView = (ImageView) card.findViewById(R.id.tone);
			
			holder.removeButton = (Button) card.findViewById(R.id.track_item_remove);
			holder.removeButton.setOnClickListener(this);
			card.setTag(holder);
		}
		else
		{
			card = convertView;
			holder = (QueueItemViewHolder) card.getTag();
		}

		if (holder.thumbView != null)
		{
			holder.thumbView.setImageUrl(track.imageUrl, imageLoader);
		}
		holder.nameView.setText(track.name);
		holder.artistView.setText(track.getArtistNames());

		// Rows are recycled, so the position tag is reset on each bind for onClick to read.
		holder.removeButton.setTag(position);
		if (currentPosition == position)
		{
			holder.removeButton.setVisibility(View.GONE);
			holder.wrapper.setActivated(true);
		}
		else
		{
			holder.removeButton.setVisibility(View.VISIBLE);
			holder.wrapper.setActivated(false);
		}

		track.showToneIcon(holder.toneView);
		
		return card;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public void onClick(View v)
	{
		int position = (Integer) v.getTag();
		switch (v.getId())
		{
			case R.id.track_item_remove:
				tracks.remove(position);
				// Removing a row before the current one shifts later indexes down: current 3,
				// remove 1, current becomes 2, still the same track. The current row cannot be
				// removed from here, since its button is hidden.
				if (position < currentPosition)
				{
					currentPosition--;
				}
				
				notifyDataSetChanged();
				break;
		}
	}
}
