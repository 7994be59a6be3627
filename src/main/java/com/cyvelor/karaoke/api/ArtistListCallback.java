/*
 * Receives a loaded artist list with the server's total count, or an error message.
 */
package com.cyvelor.karaoke.api;

import com.cyvelor.karaoke.model.Category;

import java.util.List;

public interface ArtistListCallback {
    void onItemsLoaded(int total, List<Category> artists);

    void onItemsError(String message);
}
