/*
 * Shows a paged grid of artists with live text filtering and a letter picker, and opens an artist
 * screen when one is picked from the grid or from the search controller. onCreateView builds the
 * grid, loading overlay and letter controls. On first use it creates the adapter and calls
 * refresh, which either asks ApiRequest for the artists when SyncPrefs says they have expired or
 * restarts paging at page 0 through LoadArtistsTask. Scrolling near the end calls loadNextPage,
 * which raises page and starts the same task. The loading flag is shared by all three loaders:
 * once it is set, each of them does nothing, and this class never clears it.
 */
package com.cyvelor.karaoke.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.Artist;
import com.cyvelor.karaoke.Player;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.model.Category;
import com.cyvelor.karaoke.util.SyncPrefs;

public class ArtistFragment extends SherlockFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, QueryTextListener,
		ArtistSearchListener {

	/**
	 * Kept across view recreation; onCreateView only builds and refreshes it while it is still
	 * null.
	 */
	ArtistListAdapter adapter;
	/**
	 * Zero-based page counter: restart sets 0 and loadNextPage adds 1 before each fetch, so the
	 * second fetch sees 1.
	 */
	int page;
	LoadingOverlay loadingOverlay;
	/**
	 * Twenty-eight labels: a leading non-letter entry, the 26 Latin letters with W placed after Z,
	 * and a trailing non-letter entry; the same array fills the side strip and the spinner.
	 */
	String[] letters = { "Tất cả", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"X", "Y", "Z", "W", "Khác" };

	/**
	 * Set true by restart, loadArtists and loadNextPage; while it is true, none of them starts
	 * another load.
	 */
	boolean loading = false;
	String query = null;
	/**
	 * Once false, onScroll stops asking for pages; restart sets it back to true.
	 */
	boolean hasMore = true;
	/**
	 * Built in onCreate with this fragment as its listener, so its callbacks arrive in
	 * onArtistSelected and onArtistQuery.
	 */
	ArtistSearchController menuHelper;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuHelper = new ArtistSearchController(getActivity(), this);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.artist, menu);
		menuHelper.setupMenu(menu);
		menuHelper.clearSearch();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Only OK results for request code 1133 are acted on; when the returned search_choice
		// extra is true the Player screen is opened.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1133:
				boolean searchClose = data.getBooleanExtra(
						"search_choice", false);
				if (searchClose) {
					startActivity(new Intent(getActivity(), Player.class));
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.artist_fragment, container,
				false);

		// The overlay is rebuilt with each view, so a load still running when the view comes back
		// must show it again below.
		loadingOverlay = new LoadingOverlay(getActivity()).attachTo(
				(ViewGroup) root.findViewById(R.id.container), Gravity.CENTER);
		loadingOverlay.setRetryListener(new ArtistRetryClickListener(this));

		GridView myList = (GridView) root.findViewById(R.id.artist_list);
		myList.setOnItemClickListener(this);

		// First view: create the adapter and load. Later views reuse the adapter and its rows; if
		// a load is in flight, the new overlay is shown so progress stays visible.
		if (adapter == null) {
			adapter = new ArtistListAdapter(getActivity(),
					R.layout.artist_list_item);
			// Runs after loadingOverlay is assigned, so restart and loadArtists find it non-null
			// and show it.
			refresh();
		} else {
			if (loading) {
				loadingOverlay.showOverlay(false);
			}
		}
		myList.setAdapter(adapter);
		myList.setOnScrollListener(this);

		LinearLayout artistSection = (LinearLayout) root
				.findViewById(R.id.artist_section);
		// Height 0 with weight 1 makes every label take an equal share of the strip's height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1);
		for (String letter : letters) {
			TextView textView = new TextView(getActivity());
			textView.setText(letter);
			artistSection.addView(textView, params);
		}

		Spinner sp = (Spinner) root.findViewById(R.id.letter_filter);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, letters);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(dataAdapter);
		// The spinner offers the same labels; selections go to LetterFilterListener with this
		// fragment.
		sp.setOnItemSelectedListener(new LetterFilterListener(this));

		return root;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Category object = adapter.getItem(position);
		openArtist(object);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Pages only once something is loaded and more is expected. Loads when the last visible
		// position plus 3 reaches the count: with 20 items, position 17 gives 20 >= 20 and
		// triggers loadNextPage.
		if (adapter.getCount() > 0 && hasMore) {
			int lastInScreen = view.getLastVisiblePosition() + 3;
			if (lastInScreen >= adapter.getCount() && !loading) {
				loadNextPage();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Submitting does nothing here; filtering already happens as the text changes.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returns false before onCreateView has made the adapter. Filter.filter works
		// asynchronously, so the rows update after this returns.
		boolean handled = false;
		if (adapter != null) {
			Filter filter = adapter.getFilter();
			filter.filter(newText);
			AppController.logMessage("Search: " + newText);
			handled = true;
		}
		return handled;
	}

	/**
	 * Does nothing while loading or before the adapter exists; page is raised before fetching, so
	 * page 1 follows the initial page 0.
	 */
	public void loadNextPage() {
		if (!loading && adapter != null) {
			loading = true;
			page++;
			fetchArtists();
			AppController.logMessage("Load next page artist");
		}
	}

	/**
	 * Picks the source: a full API fetch when the stored artists have expired, otherwise paging
	 * from page 0 via LoadArtistsTask.
	 */
	public void refresh() {
		if (SyncPrefs.isArtistExpired()) {
			loadArtists();
		} else {
			restart();
		}
	}

	/**
	 * Resets page to 0 and hasMore to true, then fetches; skipped while a load runs or before the
	 * adapter exists.
	 */
	public void restart() {
		if (!loading && adapter != null) {
			loading = true;
			if (loadingOverlay != null) {
				loadingOverlay.showOverlay(false);
			}
			page = 0;
			hasMore = true;
			fetchArtists();
		}
	}

	/**
	 * Requests the artists through ApiRequest with a callback bound to this fragment, instead of
	 * using the paged task.
	 */
	private void loadArtists() {
		if (!loading && adapter != null) {
			loading = true;
			if (loadingOverlay != null) {
				loadingOverlay.showOverlay(false);
			}
			ApiRequest.getArtists(new ArtistLoadCallback(this));
		}
	}

	/**
	 * The thread pool executor lets this run alongside other AsyncTasks rather than queuing behind
	 * them on the default serial executor.
	 */
	private void fetchArtists() {
		new LoadArtistsTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Passes the category's id and name as the artist and artist_name extras.
	 */
	private void openArtist(Category object) {
		Intent intent = new Intent(getActivity(), Artist.class);
		intent.putExtra("artist", object.id);
		intent.putExtra("artist_name", object.name);
		startActivity(intent);
	}

	@Override
	public void onArtistSelected(Category object) {
		openArtist(object);
	}

	/**
	 * Text from the search controller is handled like a typed change and filters the grid.
	 */
	@Override
	public void onArtistQuery(String query) {
		onQueryTextChange(query);
	}
}
