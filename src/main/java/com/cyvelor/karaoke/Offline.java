/*
 * Lists downloaded tracks and opens the player for a tapped one. The tracks are loaded by
 * OfflineLoadTask on the thread-pool executor while an overlay shows. Download progress arrives
 * through downloadHandler, which is registered with DownloadService only between onResume and
 * onPause. That progress updates the matching rows in the list.
 */
package com.cyvelor.karaoke;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.ui.LoadingOverlay;
import com.cyvelor.karaoke.ui.OfflineTrackAdapter;
import com.cyvelor.karaoke.util.DownloadService;

public class Offline extends SherlockFragmentActivity implements
		OnItemClickListener {

	OfflineTrackAdapter offlineAdapter;
	LoadingOverlay loadingIndicator;
	ListView listView;
	/**
	 * Set to true when a load starts. onResume checks it so an empty list does not start a second
	 * load.
	 */
	boolean isLoading;

	Handler downloadHandler = new DownloadHandler(this);

	/**
	 * The thread-pool executor lets this load run beside other AsyncTasks instead of waiting in
	 * the default serial queue.
	 */
	public void refreshOfflineTracks() {
		isLoading = true;
		loadingIndicator.showOverlay(false);
		new OfflineLoadTask(this)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Finds the first adapter item with trackId and stores the new state. It then maps the adapter
	 * position to a child index: position 12 with first visible 10 gives child 2, updated only if
	 * it is under getChildCount. The list is regrouped even when the row is off-screen.
	 */
	public void updateDownloadInfo(int trackId, DownloadState state) {
		for (int i = 0; i < offlineAdapter.getCount(); i++) {
			if (offlineAdapter.getItem(i).id == trackId) {
				offlineAdapter.getItem(i).downloadState = state;
				final int visibleIndex = i - listView.getFirstVisiblePosition();
				if (visibleIndex >= 0 && visibleIndex < listView.getChildCount()) {
					listView.post(new StateUpdater(this,
							visibleIndex, trackId, state));
				}
				offlineAdapter.regroupTracks();
				break;
			}
		}
	}

	/**
	 * Uses the same position-to-child mapping as updateDownloadInfo, but updates only the message
	 * and does not regroup.
	 */
	public void updateDownloadMessage(int trackId, String message) {
		for (int i = 0; i < offlineAdapter.getCount(); i++) {
			if (offlineAdapter.getItem(i).id == trackId) {
				final int visibleIndex = i - listView.getFirstVisiblePosition();
				if (visibleIndex >= 0 && visibleIndex < listView.getChildCount()) {
					listView.post(new ProgressUpdater(this,
							visibleIndex, trackId, message));
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline);
		listView = (ListView) findViewById(R.id.video_list);

		offlineAdapter = new OfflineTrackAdapter(this, listView);
		listView.setAdapter(offlineAdapter);
		listView.setOnItemClickListener(this);

		loadingIndicator = new LoadingOverlay(this).attachTo(this,
				android.view.Gravity.CENTER).setTheme(Color.WHITE);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.offline, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		offlineAdapter.releaseThumbnails();
	}

	/**
	 * The track travels through AppController under "trackToPlay", and the mode is passed as the
	 * enum's name.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		DownloadTrack track = offlineAdapter.getItem(position);

		Intent intent = new Intent(this, Player.class);
		intent.putExtra("play_mode", PlaybackMode.Offline.name());
		AppController.getInstance().putData("trackToPlay", track);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		// The search action is consumed without doing anything.
		case R.id.action_search:
			break;
		case R.id.action_refresh:
			refreshOfflineTracks();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		DownloadService.removeReceiver(downloadHandler);
	}

	/**
	 * The list loads automatically only when it is empty and no load is running. The handler is
	 * re-added on each resume because onPause removes it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (offlineAdapter != null && offlineAdapter.getCount() == 0
				&& !isLoading) {
			refreshOfflineTracks();
		}
		DownloadService.addReceiver(downloadHandler);
	}
}
