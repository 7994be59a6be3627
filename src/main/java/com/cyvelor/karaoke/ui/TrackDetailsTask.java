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
	final List tracks;

	TrackDetailsTask(OfflineFragment fragment, List tracks)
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
		for (DownloadTrack track : (List<DownloadTrack>) tracks)
		{
			Track track2 = ApiRequest.getTrackInfo(track.id);
			if (track2 != null)
			{
				// The id is overwritten from the reply as well, so the saved record takes the
				// returned id.
				track.id = track2.id;
				track.name = track2.name;
				track.otherName = track2.otherName;
				track.url = track2.url;
				track.imageUrl = track2.imageUrl;
				track.poster = track2.poster;
				track.description = track2.description;
				track.rating = track2.rating;
				track.totalRating = track2.totalRating;
				track.likes = track2.likes;
				track.artists = track2.artists;
				track.tone = track2.tone;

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
