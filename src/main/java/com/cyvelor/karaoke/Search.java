/*
 * Activity that searches tracks through ApiRequest.search, 20 per page, and loads further pages as
 * the list is scrolled near its end. page, totalResults and loading hold the paging state: page 0
 * replaces the list and later pages append to it. A picked track is returned to the caller through
 * AppController and RESULT_OK. When the activity was opened from the player, the pick is instead
 * appended to the player's queue and the activity stays open.
 */
package com.cyvelor.karaoke;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.api.SongPageResultCallback;
import com.cyvelor.karaoke.model.Track;
import com.cyvelor.karaoke.ui.TrackListAdapter;
import com.cyvelor.karaoke.ui.TrackQueueAdapter;
import com.cyvelor.karaoke.ui.TrackSearchController;
import com.cyvelor.karaoke.ui.SearchListener;

import java.util.List;

public class Search extends SherlockFragmentActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SongPageResultCallback, SearchListener
{
  TrackListAdapter searchResultsAdapter;
  /**
   * Zero-based page index; performSearch resets it to 0 so onSongPageLoaded clears old results.
   */
  int page = 0;
  String query;
  /**
   * Total match count from the latest response; paging stops once the list holds this many.
   */
  int totalResults;
  /**
   * Set while a page request is out, so onScroll does not send another.
   */
  boolean loading = false;
  TextView messageView;
  TrackSearchController searchMenuHelper;
  boolean fromPlayer;
  /**
   * The player's queue, taken from AppController only when the intent has extras; showTrackMessage
   * appends to it.
   */
  TrackQueueAdapter playList;

  /**
   * Example: with 20 results shown and totalResults 45, page goes from 0 to 1 and the second 20
   * are requested.
   */
  public void loadNextPage()
  {
    loading = true;
    if (searchResultsAdapter.getCount() < totalResults)
    {
      page++;
      ApiRequest.search(query, 20, page, Search.this);
    }
  }
  
  public void showTrackMessage(Track track) {
    Toast.makeText(this, playList.appendTrack(track), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onTrackQuery(String searchTerm)
  {
    // The query is trimmed, and blank input such as "   " is ignored.
    String trimmedTerm = searchTerm.trim();
    if (trimmedTerm.length() > 0) {
      this.query = trimmedTerm;
      performSearch();
    }
  }

  @Override
  public void onSongPageLoaded(List<Track> tracks, int total)
  {
    // Page 0 replaces the list and later pages append. The not-found message appears only when the
    // list is empty after the update.
    this.totalResults = total;
    if (page == 0) {
      searchResultsAdapter.clear();
    }
    for (Track track : tracks) {
      searchResultsAdapter.add(track);
    }
    searchResultsAdapter.notifyDataSetChanged();
    loading = false;
    if (searchResultsAdapter.getCount() == 0) {
      messageView.setText("Không tìm thấy kết quả cho từ khóa " + query);
      messageView.setVisibility(View.VISIBLE);
    } else {
      messageView.setVisibility(View.GONE);
    }
  }

  public void performSearch() {
    // Resetting page here makes the response clear the previous query's results.
    this.page = 0;
    getSupportActionBar().setTitle("Tìm " + this.query);
    ApiRequest.search(query, 20, page, this);
  }

  @Override
  public void onTrackSelected(Track track)
  {
    if (fromPlayer) {
      showTrackMessage(track);
    } else {
      selectTrackForResult(track);
    }
  }

  public void selectTrackForResult(Track track) {
    // The track is stored under "trackToPlay", the key Player.onCreate reads. The original intent
    // goes back with "search_choice" set; finish() does not stop this method, so the log line
    // still runs.
    AppController.getInstance().putData("trackToPlay", track);
    Intent data = getIntent();
    data.putExtra("search_choice", true);
    setResult(RESULT_OK, data);
    finish();
    AppController.logMessage("Finish search activity on choice: " + track.name);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.track_list_layout);
    ListView trackList = (ListView) findViewById(R.id.trackList);
    searchResultsAdapter = new TrackListAdapter(this, R.layout.track_list_item);
    trackList.setAdapter(searchResultsAdapter);
    trackList.setOnItemClickListener(this);
    trackList.setOnScrollListener(this);
    messageView = (TextView)findViewById(R.id.track_list_message);
    messageView.setVisibility(View.GONE);
    if ((getIntent() != null) & (getIntent().getExtras() != null)) {
      this.query = getIntent().getExtras().getString("search_keyword");
      this.fromPlayer = getIntent().getExtras().getBoolean("is_search_from_player", false);
      playList = (TrackQueueAdapter) AppController.getInstance().getData("key_play_list");
    }
    // With no keyword, the first search runs on an empty string.
    if (this.query == null) {
      this.query = "";
    }
    searchMenuHelper = new TrackSearchController(this, this);
    performSearch();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getSupportMenuInflater().inflate(R.menu.search, menu);
    searchMenuHelper.setupMenu(menu);
    searchMenuHelper.clearSearch();
    return true;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Track track = searchResultsAdapter.getItem(position);
    if (fromPlayer) {
      showTrackMessage(track);
    } else {
      selectTrackForResult(track);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean result;
    if (item.getItemId() == android.R.id.home) {
      finish();
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Loads when the last visible row is within 3 of the end. Example: 20 rows with row 17 visible
    // gives 20 >= 20, so a next page is requested if the total is larger and nothing is loading.
    int lastVisibleItem = view.getLastVisiblePosition() + 3;
    if (lastVisibleItem >= searchResultsAdapter.getCount() && !loading) {
      if (searchResultsAdapter.getCount() < totalResults) {
        loadNextPage();
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {

  }
}
