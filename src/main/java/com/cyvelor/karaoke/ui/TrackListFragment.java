/*
 * Shows a TrackQueueAdapter in a list and reports row taps to a Handler supplied by the host. The
 * adapter and handler are never created here: setAdapter must be called before the view is built
 * and setHandler before any row is tapped.
 */
package com.cyvelor.karaoke.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyvelor.karaoke.R;

public class TrackListFragment extends SherlockFragment implements AdapterView.OnItemClickListener
{
	TrackQueueAdapter adapter;
	Handler handler;

	public TrackListFragment()
	{
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	public void setAdapter(TrackQueueAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.track_list_layout, container, false);
		ListView queueView = (ListView) rootView.findViewById(R.id.trackList);

		queueView.setAdapter(adapter);
		queueView.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// message 2: play the track at this index
		Message msg = handler.obtainMessage(2, position);
		// obtainMessage puts the tapped position in msg.obj as a boxed Integer for the receiving
		// handler.
		handler.sendMessage(msg);
	}
}
