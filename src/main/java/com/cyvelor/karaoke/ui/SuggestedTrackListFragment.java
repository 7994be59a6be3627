/*
 * Shows a TrackAdapter in a list with a white LoadingOverlay and hands row taps to a Handler
 * supplied by the host. setAdapter must be called before the view is created, and setHandler
 * before any tap. The adapter then reports its loading state to the overlay, and scrolling near
 * the end calls adapter.loadMore.
 */
package com.cyvelor.karaoke.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.Track;

/**
 * Tapping a row posts message code 3 with its Track. Scrolling near the end asks the adapter for
 * more.
 */
public class SuggestedTrackListFragment extends SherlockFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Supplied by the host rather than created here; it holds the data and does the paging.
	 */
	TrackAdapter adapter;
	LoadingOverlay statusOverlay;
	Handler handler;
	
	public SuggestedTrackListFragment() {
		
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void setAdapter(TrackAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState) {
		View root = inflater.inflate(R.layout.track_list_layout, container,
				false);

		ListView listView = (ListView) root.findViewById(R.id.trackList);
		
		// setAdapter must be called before the view is created; an adapter set later is not
		// attached here.
		if (adapter != null)
			listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		// A new overlay is made on every onCreateView, so a recreated view gets its own overlay
		// and the adapter is pointed at it.
		statusOverlay = new LoadingOverlay(getActivity());
		statusOverlay.setTheme(Color.WHITE);
		// The overlay attaches to the root, so the layout's root must be a ViewGroup.
		statusOverlay.attachTo((ViewGroup) root, Gravity.CENTER);
		
		if (adapter != null)
			adapter.setStatusListener(statusOverlay);
		
		return root;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View listItem, int index,
			long id) {
		Track item = adapter.getItem(index);
		
		// setHandler must have been called before any row can be tapped.
		Message msg = handler.obtainMessage(3, item);
		handler.sendMessage(msg);
		
	}

	@Override
	public void onScroll(AbsListView list, int firstVisible, int visibleCount,
			int totalCount) {
		
		// Empty lists are skipped, so the first page comes only from selectTrack.
		if (adapter != null && adapter.getCount() > 0) {
			// Fetches ahead when within 10 rows of the end. For example, with 40 rows, last
			// visible 30 triggers it.
			final int bottom = list.getLastVisiblePosition() + 10;

			// loadMore runs on every scroll callback inside the window, so repeated calls while a
			// page is loading must be absorbed by the adapter's loading flag.
			if (bottom >= adapter.getCount()) {
				adapter.loadMore();
			}
		}
  
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

}
