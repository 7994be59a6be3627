/*
 * Finishes the startup download chain begun by StarterCategoriesCallback. It saves the modes
 * through ModeDao, may reset the category sync time, and sends start_home to the Starter reached
 * through its parent.
 */
package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.CategoryCallback;
import com.cyvelor.karaoke.db.ModeDao;
import com.cyvelor.karaoke.model.TrackGroup;
import com.cyvelor.karaoke.util.SyncPrefs;

import java.util.List;

/**
 * Second step after categories load. It stores modes and then opens home.
 */
class StarterModesCallback implements CategoryCallback
{
    /**
     * The result of the category insert, handed over by the previous step.
     */
    final boolean changed;
    /**
     * Kept only to reach its Starter.
     */
    final StarterCategoriesCallback parent;

    StarterModesCallback(final StarterCategoriesCallback p, final boolean c)
    {
        parent = p;
        changed = c;
    }

    /**
     * Implement a callback when track list loading is failed.
     *
     * @param message String
     * @see CategoryCallback
     */
    @Override
    public void onCategoriesError(String message)
    {
        // A mode failure reports request_error and never reaches start_home.
        parent.starter.sendStarterMessage("request_error", message);
    }

    /**
     * Implement a callback when track modes loading is successful.
     *
     * @param groups List
     * @see CategoryCallback
     * @see List
     */
    @Override
    public void onCategoriesLoaded(List<TrackGroup> groups)
    {
        // insert modes into local database
        boolean modeUpdated = ModeDao.insertAll(groups);
        // Sync time is reset only when both categories and modes were updated.
        if ((changed) && (modeUpdated))
        {
            // Home still opens whether or not this reset runs.
            SyncPrefs.resetCategoryTime();
        }

        // send message to starter to go to home activity
        parent.starter.sendEvent("start_home");
    }
}
