/*
 * Receives the loaded category groups, or an error message when loading fails.
 */
package com.cyvelor.karaoke.api;

import com.cyvelor.karaoke.model.TrackGroup;

import java.util.List;

public interface CategoryCallback {
    void onCategoriesLoaded(List<TrackGroup> categories);

    void onCategoriesError(String message);
}
