package com.cyvelor.karaoke.ui;

import android.view.View;

import com.cyvelor.karaoke.R;

/**
 * A message handler can't do view interaction on its own, so we send this runnable message instead
 */
class ProgressTextUpdater implements Runnable
{
	final OfflineFragment fragment;
	final int position;
	final int id;
	final String text;
	public ProgressTextUpdater(OfflineFragment fragment, int position, int id, String text)
	{
		super();
		this.fragment = fragment;
		this.position = position;
		this.id = id;
		this.text = text;
	}

	@Override
	public void run()
	{
		// position is the child index taken when this was posted. The id check skips the write if
		// the row now shows another track.
		View childView = fragment.listView.getChildAt(position);
		if (childView != null)
		{
			Object o = childView.getTag();
			if (o != null && o instanceof TrackViewHolder)
			{
				TrackViewHolder holder = (TrackViewHolder) o;
				if (holder.track.id == id)
				{
					// The progress text is formatted into download_state_progress.
					holder.stateView.setText(fragment.getString(R.string.download_state_progress, text));
				}
			}
		}
	}
}
