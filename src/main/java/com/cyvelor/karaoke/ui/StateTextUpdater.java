/*
 * Runnable that OfflineFragment.updateStatus posts to the ListView, so it sets a visible row's
 * state label on the UI thread.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;

import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;

/**
 * A message handler can't do view interaction on its own, so we send this runnable message instead
 */
class StateTextUpdater implements Runnable
{
	final OfflineFragment fragment;
	final int position;
	final int id;
	final DownloadState status;
	public StateTextUpdater(OfflineFragment fragment, int position, int id, DownloadState status)
	{
		super();
		this.fragment = fragment;
		this.position = position;
		this.id = id;
		this.status = status;
	}

	@Override
	public void run()
	{
		View childView = fragment.listView.getChildAt(position);
		if (childView != null)
		{
			Object o = childView.getTag();
			if (o != null && o instanceof TrackViewHolder)
			{
				TrackViewHolder holder = (TrackViewHolder) o;
				// The row at this child index may have been recycled for another track between
				// posting and running; the id check keeps the label off the wrong row.
				if (holder.track.id == id)
				{
					holder.stateView.setText(DownloadTrack.getStateLabel(fragment.getActivity(), status));
				}
			}
		}
	}
}
