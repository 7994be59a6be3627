/*
 * Loads every saved download record on a background thread, brings each record's state up to date
 * from the download service or the file system, then fills the fragment's adapter on the UI
 * thread. doInBackground hands off to loadTracks and onPostExecute to deliverTracks, so adapter
 * and view work stays on the UI thread. Tracks with an empty url go to the fragment for a details
 * lookup, and the fragment's loading flag is cleared last so another load can start.
 */
package com.cyvelor.karaoke.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyvelor.karaoke.db.DownloadDao;
import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.util.DownloadService;
import com.cyvelor.karaoke.util.StoragePaths;

import java.util.ArrayList;
import java.util.List;

class LoadTracksTask extends AsyncTask<Void, Void, List<DownloadTrack>>
{
	final OfflineFragment fragment;

	LoadTracksTask(OfflineFragment fragment)
	{
		super();
		this.fragment = fragment;
	}


	/**
	 * Load downloaded tracks from the local database. For each track, update its download status. Missing tracks
	 * should be marked as not found.
	 */
	protected List<DownloadTrack> loadTracks(Void... params)
	{
		List<DownloadTrack> tracks = DownloadDao.getAll();
		for (DownloadTrack track : tracks)
		{
			if (track.downloadState == DownloadState.DOWNLOADING)
			{
				// Only downloading and waiting records are re-queried, and the service's answer
				// replaces the state on the object; it is not written back to the database here,
				// unlike the missing-file case below.
				track.downloadState = DownloadService.getDownloadStatus(track.id);
			}
			else if (track.downloadState == DownloadState.DOWNLOAD_WAITING)
			{
				track.downloadState = DownloadService.getDownloadStatusIfReady(track.id);
			}
			else if (track.downloadState == DownloadState.OK)
			{
				if (!StoragePaths.fileExists(track.path))
				{
					track.downloadState = DownloadState.VIDEO_NOT_FOUND;
					// The missing-file state is written to the database as well as set on the
					// object.
					DownloadDao.updateState(track.id, DownloadState.VIDEO_NOT_FOUND);
				}
			}

		}
		return tracks;
	}


	@Override
	protected List<DownloadTrack> doInBackground(Void... params)
	{
		return loadTracks(params);
	}


	/**
	 * Receive tracks from background thread; hand off to the adapter.
	 */
	protected void deliverTracks(List<DownloadTrack> result)
	{
		super.onPostExecute(result);
		fragment.adapter.clearAll();

		fragment.adapter.addTracks(result);
		fragment.adapter.regroupTracks();
		// A null constraint re-runs the adapter's filter over the newly added tracks; what null
		// means is up to the adapter.
		fragment.adapter.getFilter().filter(null);
		List<DownloadTrack> needDetails = new ArrayList<DownloadTrack>();
		for (DownloadTrack dt : result)
		{
			if (TextUtils.isEmpty(dt.url))
			{ // no url?
				needDetails.add(dt);
			}
		}
		if (needDetails.size() > 0)
		{
			fragment.loadDetails(needDetails);
		}

		if (fragment.loadingOverlay != null)
		{
			fragment.loadingOverlay.hide();
		}

		// Cleared at the very end so startLoading, for example from the refresh item, can launch a
		// new load.
		fragment.loading = false;
	}

	@Override
	protected void onPostExecute(List<DownloadTrack> result)
	{
		deliverTracks(result);
	}
}
