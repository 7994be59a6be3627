/*
 * Drives the track search box. Text changes are debounced, the surviving query goes to the server
 * through ApiRequest.search, and the returned page fills a suggestion cursor whose rows line up by
 * position with results. The search view is wired either from a menu item by setupMenu or directly
 * by setSearchView. Submit and suggestion-click handlers use searchView, so one of them must have
 * run first. A suggestion click passes the matching Track to the SearchListener, while a submit
 * passes the raw query text.
 */
package com.cyvelor.karaoke.ui;

import android.app.SearchManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;

import com.actionbarsherlock.view.Menu;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.api.SongPageResultCallback;
import com.cyvelor.karaoke.model.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackSearchController implements SongPageResultCallback,
		QueryTextListener, SuggestionListener {
	public static final String[] COLUMNS = { "_id",
			SearchManager.SUGGEST_COLUMN_TEXT_1 };
	Context context;
	private MatrixCursor cursor = new MatrixCursor(COLUMNS);

	List<Track> results = new ArrayList<Track>();
	SearchListener listener;
	/**
	 * Created without a looper argument, so delayed search messages run on the thread that built
	 * this controller.
	 */
	Handler handler = new SearchHandler(this);
	private CursorAdapter adapter;
	private CustomSearchView searchView;

	public TrackSearchController(Context context, SearchListener listener) {
		this.context = context;
		this.listener = listener;
		adapter = new TrackSuggestionAdapter(this, context, cursor);
	}

	/**
	 * Replaces the TrackSuggestionAdapter made by the other constructor, so search views get the
	 * caller's adapter and results go through its changeCursor.
	 */
	public TrackSearchController(Context context, SearchListener listener,
			CursorAdapter adapter) {
		this(context, listener);
		this.adapter = adapter;
	}

	// Debounces typing: only the last text within 500 ms triggers a search.
	private void scheduleSearch(String text) {
		// Example: typing a, ab, then abc 200 ms apart removes the pending a and ab messages, so
		// only abc is searched, 500 ms after the last keystroke.
		handler.removeMessages(1);
		handler.sendMessageDelayed(handler.obtainMessage(1, text), 500);
	}

	final void searchTracks(String text) {
		// The reply arrives through onSongPageLoaded, which rebuilds the suggestions.
		ApiRequest.search(text, 20, 0, this);
	}

	public void clearSearch() {
		if (searchView != null) {
			searchView.setQuery("", false);
			searchView.clearFocus();
		}
	}

	public void setupMenu(Menu menu) {
		if (menu != null && menu.findItem(R.id.action_search) != null) {
			searchView = (CustomSearchView) menu.findItem(R.id.action_search)
					.getActionView();

			if (searchView != null) {
				searchView.setOnQueryTextListener(this);
				searchView.setOnSuggestionListener(this);
				searchView.setSuggestionsAdapter(adapter);
				searchView.setQueryHint(context.getString(R.string.search));
			}
		}
	}

	public void setSearchView(CustomSearchView searchView) {
		if (searchView != null) {
			searchView.setOnQueryTextListener(this);
			searchView.setOnSuggestionListener(this);
			searchView.setSuggestionsAdapter(adapter);
			searchView.setQueryHint(context.getString(R.string.search));
			this.searchView = searchView;
		}
	}

	@Override
	public void onSongPageLoaded(List<Track> songs, int total) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (Track t : songs) {
			// Each row reads "name - artists", with _id equal to its index, so two tracks give ids
			// 0 and 1, matching their positions in results.
			cursor.addRow(new Object[] {
					cursor.getCount(),
					String.format("%s - %s", t.name,
							t.getArtistNames()) });
		}
		// No tracks yields a single no-result row while results stays empty, so a click on it
		// selects nothing.
		if (songs.size() == 0) {
			cursor.addRow(new Object[] {
					cursor.getCount(),
					context.getString(R.string.search_no_result) });
		}
		results.clear();
		this.results = songs;
		this.adapter.changeCursor(cursor);
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		searchView.clearFocus();
		listener.onTrackQuery(query);
		return true;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		if (results.size() > 0) {
			listener.onTrackSelected(results.get(position));
		}
		searchView.setQuery("", false);
		searchView.clearFocus();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		newText = newText.trim();
		if (newText.length() > 0) {
			scheduleSearch(newText);
		}
		return true;
	}
}
