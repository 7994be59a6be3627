package com.cyvelor.karaoke.ui;

import android.os.AsyncTask;

import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.db.DownloadDao;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.model.Track;

import java.util.List;

/**
 * We may obtain some downloaded tracks which we don't have details like image urls and video titles. These are looked
 * up by id and saved back to the local database.
 */
class TrackDetailsTask extends AsyncTask<Void, Void, Void>
{
	final OfflineFragment fragment;
	final List<DownloadTrack> tracks;

	TrackDetailsTask(OfflineFragment fragment, List<DownloadTrack> tracks)
	{
		super();
		this.fragment = fragment;
		this.tracks = tracks;
	}


	/**
	 * Makes one request per track, one after another. A null reply leaves that track as it was.
	 */
	protected Void fetchDetails(Void... params)
	{
		for (DownloadTrack track : tracks)
		{
			Track details = ApiRequest.getTrackInfo(track.id);
			if (details != null)
			{
				// The id is overwritten from the reply as well, so the saved record takes the
				// returned id.
				track.id = details.id;
				track.name = details.name;
				track.otherName = details.otherName;
				track.url = details.url;
				track.imageUrl = details.imageUrl;
				track.poster = details.poster;
				track.description = details.description;
				track.rating = details.rating;
				track.totalRating = details.totalRating;
				track.likes = details.likes;
				track.artists = details.artists;
				track.tone = details.tone;

				// update local db with the new info
				DownloadDao.update(track);
			}
		}
		return null;
	}


	@Override
	protected Void doInBackground(Void... params)
	{
		return fetchDetails(params);
	}


	protected void deliverDetails(Void result)
	{
		super.onPostExecute(result);
		// Redraws rows so they show the fields filled in by fetchDetails.
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(Void result)
	{
		deliverDetails(result);
	}

}
