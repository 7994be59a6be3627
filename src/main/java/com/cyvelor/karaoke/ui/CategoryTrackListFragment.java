/*
 * Loads tracks for a category and mode page by page through ApiRequest.getSongsByOption and shows
 * them in a grid, where a click opens Player. Every request goes through loadNextPage, whether it
 * comes from onCreate, changeCategory, onScroll, the retry listener or an empty onCreateView. The
 * fragment shares page, total, loading, adapter and request with TrackListCallback, which fills
 * the adapter. The hosting activity must be a Home, since onAttach and onDetach cast to it.
 */
package com.cyvelor.karaoke.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.Home;
import com.cyvelor.karaoke.Player;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.model.Track;

/**
 * Paged grid of tracks for one category and mode. It asks for 24 tracks a page and fetches the
 * next page as the scroll nears the end.
 */
public class CategoryTrackListFragment extends SherlockFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Created in onCreate and kept across views; it is null before then, which changeCategory
	 * checks.
	 */
	SongDetails adapter;
	int page;
	/**
	 * Only read here: it starts at 0, so onScroll fetches no further page until something sets it.
	 */
	int total;
	/**
	 * Starts true because onCreate begins loading before any view exists, so onCreateView shows
	 * the overlay.
	 */
	boolean loading = true;
	/**
	 * Null until set by changeCategory, setModeId or restored state; both go into the request as
	 * they are.
	 */
	String categoryId, modeId;
	/**
	 * The callback of the latest page request. A reply to an earlier one (for a category left
	 * since) is dropped.
	 */
	TrackListCallback request;

	/**
	 * Made anew in every onCreateView, so it is null until the first view exists.
	 */
	LoadingOverlay loader;

	public CategoryTrackListFragment() {
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void playTrack(Track track) {
		Intent i = new Intent(getActivity(), Player.class);
		// The track goes through AppController under "trackToPlay", not in the Intent, so Player
		// must read the same key.
		AppController.getInstance().putData("trackToPlay", track);
		startActivity(i);
	}

	public void setModeId(String modeId) {
		this.modeId = modeId;
	}

	/**
	 * page is the index to fetch next. TrackListCallback advances it only on success, so a retry
	 * asks for the same page.
	 */
	public void loadNextPage() {
		// loading is set before the request, so onScroll does not send a second one meanwhile.
		loading = true;
		// The overlay appears only while the grid is empty. loader is null before onCreateView.
		if (adapter.getCount() == 0 && loader != null) {
			loader.showOverlay(false);
		}
		// 24 tracks per page. request is replaced first, so the previous callback stops being the
		// current one.
		ApiRequest.getSongsByOption(categoryId, modeId, 24, page, 
				request = new TrackListCallback(this));
	}

	public void changeCategory(String categoryId) {
		// A null or unchanged category is ignored, so the list is not reloaded.
		if (categoryId == null
				|| (this.categoryId != null && categoryId
						.equals(this.categoryId))) {
			return;
		}
		this.categoryId = categoryId;
		// Before onCreate the adapter is null. The first load in onCreate then uses this
		// categoryId.
		if (adapter != null) {
			loading = true;
			// Clearing first empties the grid so loadNextPage shows the overlay, and resetting
			// page starts the new category at its first page.
			adapter.clear();
			page = 0;
			loadNextPage();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must be a Home. Registration is paired with unregister in onDetach.
		Home parent = (Home) getActivity();
		parent.getFragmentRegistry().registerFragment(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null id saved in onSaveInstanceState comes back as "", because getString with a
		// default also replaces null values.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("MODE_ID_KEY")) {
			modeId = savedInstanceState.getString("MODE_ID_KEY", "");
		}
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("CATEGORY_ID_KEY")) {
			categoryId = savedInstanceState.getString("CATEGORY_ID_KEY", "");
		}
		// The adapter lives with the fragment, not the view, so a recreated grid rebinds to the
		// items already loaded.
		adapter = new SongDetails(getActivity(),
				R.layout.grid_tracks_home);
		// The adapter is new, so paging starts again at page 0 even after recreation.
		page = 0;
		loadNextPage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_track_list, container,
				false);
		GridView lv = (GridView) view.findViewById(R.id.gridTracks);
		lv.setAdapter(adapter);

		// Add the overlay loader.
		loader = new LoadingOverlay(getActivity());
		loader.setTheme(Color.WHITE);
		// The layout's root must be a ViewGroup for this cast.
		loader.attachTo((ViewGroup) view, Gravity.CENTER);
		loader.setRetryListener(new CategoryTrackRetryClickListener(this));

		// A load in flight shows the overlay. An empty grid with no load running (for example
		// after an error) starts a new load.
		if (loading) {
			loader.showOverlay(false);
		} else if (adapter.getCount() == 0) {
			loadNextPage();
		}
		lv.setOnScrollListener(this);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Home parent = (Home) getActivity();
		parent.getFragmentRegistry().unregisterFragment(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		playTrack(adapter.getItem(position));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves long presses unconsumed.
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys are the ones onCreate reads back.
		outState.putString("CATEGORY_ID_KEY", categoryId);
		outState.putString("MODE_ID_KEY", this.modeId);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: 24 items with last visible position 21 gives 21 + 3 = 24 >= 24, which loads the
		// next page if fewer than total are loaded.
		if (adapter.getCount() > 0
				&& (view.getLastVisiblePosition() + 3) >= adapter.getCount()) {
			// loading blocks a second request while one is in flight, and the count check stops at
			// total. Example: total 50 with 48 loaded still loads; with 50 loaded it stops.
			if (!loading && adapter.getCount() < total) {
				loadNextPage();
				loading = true;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
