/*
 * Connects an action-bar search view to a local artist lookup and reports results to an
 * ArtistSearchListener. setupMenu attaches this object as the query and suggestion listener and
 * installs the suggestion adapter; submit and click handlers dereference searchView and rely on
 * that wiring. Each non-blank text change starts an ArtistSearchTask, which replaces both the
 * adapter's cursor and the artists list. A clicked suggestion position indexes that list.
 */
package com.cyvelor.karaoke.ui;

import android.app.SearchManager;
import android.content.Context;
import android.database.MatrixCursor;

import com.actionbarsherlock.view.Menu;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.Category;

import java.util.ArrayList;
import java.util.List;

public class ArtistSearchController implements 
		QueryTextListener, SuggestionListener {
	public static final String[] COLUMNS = { "_id",
			SearchManager.SUGGEST_COLUMN_TEXT_1 };
	private MatrixCursor cursor = new MatrixCursor(COLUMNS);
	/**
	 * Row positions in the current suggestion cursor match positions in this list;
	 * ArtistSearchTask replaces it as a whole.
	 */
	List<Category> artists = new ArrayList<Category>();
	ArtistSearchListener listener;
	ArtistSuggestionAdapter adapter;
	Context context;
	private CustomSearchView searchView;

	public ArtistSearchController(Context context, ArtistSearchListener listener) {
		this.context = context;
		this.listener = listener;
		adapter = new ArtistSuggestionAdapter(this, context, cursor);
	}

	public void clearSearch() {
		if (searchView != null) {
			searchView.setQuery("", false);
			searchView.clearFocus();
		}
	}

	public void setupMenu(Menu menu) {
		if (menu != null && menu.findItem(R.id.action_search_artist) != null) {
			searchView = (CustomSearchView) menu.findItem(
					R.id.action_search_artist).getActionView();

			if (searchView != null) {
				searchView.setOnQueryTextListener(this);
				searchView.setOnSuggestionListener(this);
				searchView.setSuggestionsAdapter(adapter);
				searchView.setQueryHint(context.getString(R.string.search));
			}
		}
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		searchView.clearFocus();
		listener.onArtistQuery(query);
		return true;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		// After an empty search the cursor shows only a no-result row and this list is empty, so a
		// click selects nothing but still clears the query.
		if (artists.size() > 0) {
			listener.onArtistSelected(artists.get(position));
		}
		searchView.setQuery("", false);
		searchView.clearFocus();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		newText = newText.trim();
		// Whitespace-only text starts no lookup, so the previous suggestions stay in place.
		if (newText.length() > 0) {
			searchArtists(newText);
		}
		return true;
	}

	void searchArtists(String query) {
		// Earlier tasks keep running, so whichever task finishes last decides the suggestions
		// shown.
		ArtistSearchTask task = new ArtistSearchTask(this, query);
		task.execute();
	}
}
