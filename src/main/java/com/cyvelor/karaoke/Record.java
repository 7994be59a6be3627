/*
 * Activity listing the user's recordings, with a search box that filters them and menu items that
 * sort them. onCreate reads each file in the record folder and turns it into a Recording. It then
 * attaches the matching uploaded record found by name and adds the entry to the adapter. The
 * adapter owns an embedded player view, which this activity pauses in onPause and releases in
 * onDestroy.
 */
package com.cyvelor.karaoke;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyvelor.karaoke.db.OnlineRecordDao;
import com.cyvelor.karaoke.model.Recording;
import com.cyvelor.karaoke.ui.CustomSearchView;
import com.cyvelor.karaoke.ui.QueryTextListener;
import com.cyvelor.karaoke.ui.RecordListAdapter;
import com.cyvelor.karaoke.util.SongRecorder;
import com.cyvelor.karaoke.util.StoragePaths;

import java.io.File;

public class Record extends SherlockActivity implements QueryTextListener
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.record_list_layout);
    ListView recordList = (ListView) findViewById(R.id.record_list);
    recordAdapter = new RecordListAdapter(this, R.layout.record_list_item);
    recordList.setAdapter(recordAdapter);
    recordList.setOnItemClickListener(new RecordItemClickListener(this));
    View playerView = findViewById(R.id.record_player);
    // The embedded player starts hidden; the adapter receives the view through bindPlayer.
    playerView.setVisibility(View.GONE);
    recordAdapter.bindPlayer(playerView);
    // Fills the list from the record folder, as the Records tab does, with each recording's upload.
    String recordPath = StoragePaths.getRecordPath();
    // A null record path, or a folder that cannot be listed, leaves files null and the list empty.
    File[] files = recordPath != null ? new File(recordPath).listFiles() : null;
    if (files != null)
    {
      for (File file : files)
      {
        Recording recording = SongRecorder.parseRecording(file);
        // Files that parseRecording cannot turn into a recording are skipped.
        if (recording != null)
        {
          // The uploaded record is looked up by the recording's name.
          recording.video = OnlineRecordDao.getByName(recording.name);
          recordAdapter.add(recording);
        }
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.record, menu);
    ((CustomSearchView) menu.findItem(R.id.action_search).getActionView()).setOnQueryTextListener(this);
    return true;
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    recordAdapter.releasePlayer();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == R.id.action_refresh_record)
    {
    }
    else
    {
      if (item.getItemId() == R.id.action_sort_by_name)
      {
        // Both sort items reorder the adapter in place; every item still falls through to the
        // superclass call.
        recordAdapter.sortByName();
      }
      else
      if (item.getItemId() == R.id.action_sort_by_time)
      {
        recordAdapter.sortByDate();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause()
  {
    // Playback pauses before super.onPause so audio stops as the activity leaves the foreground.
    recordAdapter.pausePlayback();
    super.onPause();
  }

  @Override
  public boolean onQueryTextChange(String query)
  {
    // Filters on every keystroke, so the list narrows as the user types.
    recordAdapter.getFilter().filter(query);
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String query)
  {
    // Returning false leaves submit handling to the search view.
    return false;
  }

  /**
   * Created in onCreate; the menu, lifecycle and query callbacks all assume it exists.
   */
  RecordListAdapter recordAdapter;
}
