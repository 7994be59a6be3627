/*
 * Lists an artist's songs in pages of 20, fetched through ApiRequest, with ArtistSongsCallback
 * writing each reply back into this activity's fields. The loading flag, page and totalCount are
 * shared with that callback: loadTracks sets loading, and the callback clears it, adds the tracks,
 * stores the total and advances the page. onScroll asks for further pages as the end of the list
 * comes near.
 */
package com.cyvelor.karaoke;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.model.Track;
import com.cyvelor.karaoke.ui.LoadingOverlay;
import com.cyvelor.karaoke.ui.TrackListAdapter;

/**
 * The songs of one artist, a page at a time. Started with the artist's id in "artist" and name in
 * "artist_name"; a tapped song opens the player.
 */
public class Artist extends SherlockFragmentActivity implements AbsListView.OnScrollListener
{
  TrackListAdapter trackAdapter;
  LoadingOverlay loadingIndicator;
  /**
   * Set by loadTracks and cleared by ArtistSongsCallback; while it is true, onScroll starts no new
   * request.
   */
  boolean loading = false;
  /**
   * Zero until the first reply arrives, so scrolling cannot load more pages before then.
   */
  int totalCount;
  int page = 0;
  /**
   * Becomes 0 when the "artist" extra is missing.
   */
  int artistId;

  /**
   * Asks for the next page. ArtistSongsCallback advances page only on success, so a retry asks for
   * the same page. The overlay shows only while the list is empty.
   */
  void loadTracks()
  {
    loading = true;
    if (trackAdapter.getCount() == 0)
    {
      loadingIndicator.showOverlay(false);
    }
    ApiRequest.getSongsByArtist(artistId, "", 20, page, new ArtistSongsCallback(this));
  }

  void playTrack(Track track)
  {
    // The track goes through AppController under "trackToPlay", the key Player reads.
    AppController.getInstance().putData("trackToPlay", track);
    startActivity(new Intent(this, Player.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.track_list_layout);
    artistId = getIntent().getIntExtra("artist", 0);
    getSupportActionBar().setTitle(getIntent().getStringExtra("artist_name"));
    ListView trackList = (ListView) findViewById(R.id.trackList);
    trackAdapter = new TrackListAdapter(this, R.layout.track_list_item);
    trackList.setAdapter(trackAdapter);
    trackList.setOnItemClickListener(new ArtistItemClickListener(this));
    trackList.setOnScrollListener(this);
    findViewById(R.id.track_list_message).setVisibility(View.GONE);
    loadingIndicator = new LoadingOverlay(this).attachTo(this, Gravity.CENTER).setTheme(Color.WHITE);
    loadingIndicator.setRetryListener(new ArtistClickListener(this));
    loadTracks();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // The next page loads once the last visible row is within 3 of the end, while fewer than
    // totalCount songs are listed.
    int lastVisibleItem = view.getLastVisiblePosition() + 3;
    // Example: with 20 tracks listed, a last visible position of 17 gives 20, which is not below
    // the count, so page 1 is requested if totalCount is above 20.
    if (lastVisibleItem >= trackAdapter.getCount() && !loading) {
      if (trackAdapter.getCount() < totalCount) {
        loadTracks();
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {

  }
}
