/*
 * Shows the downloaded tracks and keeps each row's state and progress text current while downloads
 * run. startLoading launches a LoadTracksTask that fills the adapter, and tracks without a url go
 * on to TrackDetailsTask through loadDetails. A Handler registered with DownloadService receives
 * download events and calls updateStatus or updateProgress. Those methods change the adapter item
 * and post a runnable that rewrites the visible row. The loading flag is shared with
 * LoadTracksTask and stops a second load from starting while one runs.
 */
package com.cyvelor.karaoke.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.PlaybackMode;
import com.cyvelor.karaoke.Player;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.util.DownloadService;

import java.util.List;

public class OfflineFragment extends SherlockFragment implements AdapterView.OnItemClickListener, QueryTextListener
{
	/**
	 * True from startLoading until LoadTracksTask's deliverTracks finishes.
	 */
	boolean loading;
	OfflineTrackAdapter adapter;
	CustomSearchView searchView;
	ListView listView;
	LoadingOverlay loadingOverlay;
	/**
	 * Created in the constructor, so it already exists when onAttach registers it with
	 * DownloadService.
	 */
	Handler handler;

	public OfflineFragment()
	{
		// handle d/l messages
		handler = new OfflineHandler(this);
	}

	/**
	 * Load more info about saved tracks that have no url yet.
	 */
	void loadDetails(List<DownloadTrack> tracks)
	{
		new TrackDetailsTask(this, tracks).execute();
	}

	/**
	 * Starts a load only when the adapter exists, is empty and no load is running, so coming back
	 * to the screen does not reload a filled list.
	 */
	private void refreshIfEmpty()
	{
		if (adapter != null && adapter.getCount() == 0 && !loading)
		{
			startLoading();
		}
	}


	// ---------------------------------------------------------------------------------------------
	// START: INTERACT WITH UI

	public void startLoading()
	{
		if (!loading)
		{
			loading = true;
			if (loadingOverlay != null){
				// loadingOverlay is still null when this runs from onAttach, so that first load shows no
				// overlay.
				loadingOverlay.showOverlay(false);
			}

			// The thread pool executor lets this load run beside other AsyncTasks instead of
			// queuing on the default serial executor.
			new LoadTracksTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}


	/**
	 * Update the state of a track item on screen, if it's visible. Used when each state changes.
	 */
	public void updateStatus(int id, DownloadState state)
	{
		// Any exception here, for example when adapter or listView is still null, is swallowed and
		// the update is dropped.
		try
		{
			for (int i = 0; i < adapter.getCount(); i++)
			{
				if (adapter.getItem(i).id == id)
				{
					// track found: update its state
					adapter.getItem(i).downloadState = state;

					// update the text of the visible row directly
					int listPosition = i - listView.getFirstVisiblePosition();
					if (listPosition >= 0 && listPosition < listView.getChildCount())
					{
						listView.post(new StateTextUpdater(this, listPosition, id, state));
					}

					// Regrouping runs after the item's state is set, so it sees the new state.
					adapter.regroupTracks();
					return;
				}
			}
		}
		catch (Exception e)
		{
		}
	}


	/**
	 * Update the progress of a track item on screen, if it's visible. Used to show progress messages when the
	 * track is downloading.
	 */
	public void updateProgress(int id, String state)
	{
		try
		{
			for (int i = 0; i < adapter.getCount(); i++)
			{
				if (adapter.getItem(i).id == id)
				{
					// Progress text is not stored on the adapter item; only a row that is visible
					// now gets it.
					int listPosition = i - listView.getFirstVisiblePosition();
					if (listPosition >= 0 && listPosition < listView.getChildCount())
					{
						listView.post(new ProgressTextUpdater(this, listPosition, id, state));
					}
					return;
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	// END: INTERACT WITH UI
	// ---------------------------------------------------------------------------------------------


	/*
	 * Search/filter
	 */
	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// Returning false leaves submit to the search view; filtering already happens on each text
		// change.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		boolean handled = false;
		if (adapter != null)
		{

			// Each text change re-filters the list; before onCreateView creates the adapter, the
			// change is reported as not handled.
			adapter.getFilter().filter(newText);
			AppController.logMessage("Search: " + newText);
			handled = true;

		}
		return handled;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The first load starts at attach time, before the view exists; the loading flag then
		// keeps refreshIfEmpty in onCreateView from starting a second one.
		startLoading();
		DownloadService.addReceiver(handler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.offline, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView = (CustomSearchView) searchItem.getActionView();
		searchView.setOnQueryTextListener(this);
		searchView.setQuery("", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.offline, container, false);

		listView = (ListView) rootView.findViewById(R.id.video_list);
		// The adapter outlives view re-creation and only its ListView is swapped, so loaded tracks
		// are kept.
		if (adapter == null)
		{
			adapter = new OfflineTrackAdapter(getSherlockActivity(), listView);
		}

		adapter.setListView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadingOverlay = new LoadingOverlay(getActivity()).attachTo((ViewGroup) rootView, Gravity.CENTER)
				.setTheme(Color.WHITE);

		refreshIfEmpty();
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Thumbnails are released here, not in onDestroyView, because the adapter outlives each
		// view.
		adapter.releaseThumbnails();
	}

	@Override
	public void onDestroyView()
	{

		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		// Unregisters first, then drops pending messages, so no queued download event reaches the
		// fragment after detach.
		DownloadService.removeReceiver(handler);
		handler.removeCallbacksAndMessages(null);
		adapter.cancelThumbLoads();
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		DownloadTrack track = adapter.getItem(position);
		// Only fully downloaded tracks open the player; the track travels through AppController's
		// shared data under "trackToPlay", not in the intent.
		if (track.downloadState.equals(DownloadState.OK))
		{
			Intent i = new Intent(getActivity(), Player.class);
			i.putExtra("play_mode", PlaybackMode.Offline.name());
			AppController.getInstance().putData("trackToPlay", track);
			startActivity(i);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.action_search:
			return true;
		case R.id.action_refresh:
			startLoading();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Download events are not delivered while paused; onResume registers the handler again.
		DownloadService.removeReceiver(handler);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refreshIfEmpty();
		DownloadService.addReceiver(handler);
	}
}
