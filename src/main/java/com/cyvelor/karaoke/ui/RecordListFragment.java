/*
 * Shows the device's recordings in a list with search, sorting, refresh, multi-select delete and
 * an inline player. Loading runs through LoadRecordsTask: loadRecords sets the loading flag, stops
 * playback, empties the adapter and shows the overlay. The task clears the flag and fills the
 * adapter when it finishes. The adapter is created in onCreate and kept when the view is
 * recreated, so a list that already has items is not loaded again.
 */
package com.cyvelor.karaoke.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.db.OnlineRecordDao;
import com.cyvelor.karaoke.model.Recording;

public class RecordListFragment extends SherlockFragment implements QueryTextListener {
    // Current loading task
    LoadRecordsTask loadTask;
    RecordListAdapter adapter;
    /**
     * Null until onCreateView attaches it, so every use outside that method checks for null.
     */
    LoadingOverlay messageBar;
    CustomSearchView searchView;

    /**
     * Retry action for the overlay; it calls loadRecords, not reloadRecords, so a retry does not
     * force an online sync.
     */
    View.OnClickListener refreshListener = new RecordRefreshClickListener(this);
    /**
     * Set by loadRecords and cleared by the task's delivery step; it keeps a second load from
     * starting while one runs.
     */
    boolean loading;
    /**
     * Set by reloadRecords and cleared after the next delivery; it makes that load request online
     * records even when the sync flag is off.
     */
    boolean forceReload = false;

    /**
     * Look up online record data for each item
     */
    final void updateItemPitches() {
        // Re-reads each item's online data by name after new records are stored, then redraws the
        // list once.
        for (int i = 0; i < adapter.getCount(); i++) {
            Recording recording = adapter.getItem(i);
            recording.video = OnlineRecordDao.getByName(recording.name);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * If there is no record, load now
     */
    public void loadIfEmpty() {
        // Loads only when the adapter exists, holds no items and no load is running, so returning
        // to the screen keeps the current list.
        if ((adapter != null) && (adapter.getCount() == 0))
            if (!loading)
                loadRecords();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Load record list again
     */
    public void loadRecords() {
        // A call during a running load is ignored rather than queued; without an adapter there is
        // nowhere to put the results.
        if (loading)
            return;
        if (adapter == null)
            return;

        loading = true;
        // Stops playback and empties the list before the task starts, so its addAll does not
        // duplicate items.
        adapter.stopPlayback();
        adapter.clear();
        if (messageBar != null)
            messageBar.showOverlay(false);

        // Creates a new task for each load because an AsyncTask runs only once; the reference lets
        // onDetach cancel it.
        loadTask = new LoadRecordsTask(this);
        loadTask.execute();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        boolean success = false;
        if (adapter != null) {
            // Returns false when no adapter exists yet, so the search view treats the change as
            // unhandled.
            adapter.getFilter().filter(query);
            success = true;
        }
        return success;
    }

    public void reloadRecords() {
        // If a load is already running, loadRecords returns, but the flag still applies when that
        // load delivers.
        forceReload = true;
        loadRecords();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // onCreate runs before any view exists, so a load started here delivers with a null
        // message bar until onCreateView sets one.
        adapter = new RecordListAdapter(getActivity(), com.cyvelor.karaoke.R.layout.record_list_item);
        loadIfEmpty();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.record, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (CustomSearchView) item.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setQuery("", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.record_list_layout, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.record_list);
        if (adapter == null)
            adapter = new RecordListAdapter(getActivity(), R.layout.record_list_item);
        listView.setAdapter(adapter);
        adapter.setListView(listView);

        // For multi selection during delete
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new RecordActionModeCallback(this, listView));

        // Set listener for play
        listView.setOnItemClickListener(new RecordItemClickListener(this));

        View playerView = rootView.findViewById(R.id.record_player);
        // Hidden at first and handed to the adapter through bindPlayer.
        playerView.setVisibility(View.GONE);
        adapter.bindPlayer(playerView);

        // Attach overlay for progress and message display
        messageBar = new LoadingOverlay(getActivity()).attachTo((ViewGroup) rootView, Gravity.CENTER);
        messageBar.setRetryListener(refreshListener);
        // A load started in onCreate may still be running, so the new overlay is shown instead of
        // starting another load.
        if (loading)
            messageBar.showOverlay(false);
        else
            loadIfEmpty();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.releasePlayer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null)
            adapter.releasePlayer();
        // Cancels only a running load; passing true allows the background thread to be
        // interrupted.
        if (loading && (loadTask != null))
            loadTask.cancel(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (adapter == null)
            super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.action_refresh_record)
            reloadRecords();
        else if (item.getItemId() == R.id.action_sort_by_name)
            adapter.sortByName();
        else if (item.getItemId() == R.id.action_sort_by_time)
            adapter.sortByDate();

        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
