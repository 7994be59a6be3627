/*
 * Handles the artist list reply for an ArtistFragment, reading and writing that fragment's loading
 * flag and overlay. A list goes to a ListSaveTask; a null list or an error ends loading on the
 * fragment.
 */
package com.cyvelor.karaoke.ui;

import android.os.AsyncTask;

import java.util.List;

import com.cyvelor.karaoke.api.ArtistListCallback;
import com.cyvelor.karaoke.model.Category;

class ArtistLoadCallback implements ArtistListCallback {
	final ArtistFragment fetcher;
	
	ArtistLoadCallback(ArtistFragment fetcher) {
		this.fetcher = fetcher;
	}
	
	@Override
	public void onItemsLoaded(int count, List<Category> items) {
		// A null list ends loading and hides the overlay without saving anything; the overlay may
		// not exist yet.
		if (items == null) {
			fetcher.loading = false;
			if (fetcher.loadingOverlay != null)
				fetcher.loadingOverlay.hide();
			return;
		}
		// Unlike the null and error paths, loading is not reset here; the task gets this callback
		// and the items.
		ListSaveTask task = new ListSaveTask(this, items);
		// Saving runs on the shared thread pool, so several saves can run at the same time.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}

	@Override
	public void onItemsError(String cause) {
		// On error the overlay shows the cause instead of hiding, if the overlay exists yet.
		fetcher.loading = false;
		if (fetcher.loadingOverlay != null)
			fetcher.loadingOverlay.showMessage(cause);
	}


}
