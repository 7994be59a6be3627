/*
 * Stores the category list from the server through CategoryDao and then requests the modes, so the
 * two downloads always run one after the other. StarterModesCallback gets this object for its
 * Starter reference and the insert result for its own decision.
 */
package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.api.CategoryCallback;
import com.cyvelor.karaoke.db.CategoryDao;
import com.cyvelor.karaoke.model.TrackGroup;

import java.util.List;

/**
 * Implements CategoryCallback for the category download; the modes download uses a separate
 * StarterModesCallback with the same interface.
 */
class StarterCategoriesCallback implements CategoryCallback
{
    /**
     * Read by StarterModesCallback through its parent field.
     */
    final Starter starter;

    /**
     * Constructor.
     */
    StarterCategoriesCallback(final Starter s)
    {
        starter = s;
    }

    /**
     * Implement a callback when category loading is failed.
     *
     * @param message String
     * @see CategoryCallback
     */
    @Override
    public void onCategoriesError(String message)
    {
        // Category failures reach Starter as a request_error message.
        starter.sendStarterMessage("request_error", message);
    }

    /**
     * Implement a callback when categories loading is successful.
     *
     * @param groups List
     * @see CategoryCallback
     * @see List
     */
    @Override
    public void onCategoriesLoaded(List<TrackGroup> groups)
    {
        // A synthetic All group goes first before saving, so the list passed in must be
        // modifiable.
        groups.add(0, TrackGroup.createAll());
        // The update flag is carried to the modes step, which resets the sync time only if both
        // steps changed.
        boolean categoryUpdated = CategoryDao.insertAll(groups);

        // call to load modes data from backend
        ApiRequest.getCategoryModes(new StarterModesCallback(this, categoryUpdated));
    }
}
