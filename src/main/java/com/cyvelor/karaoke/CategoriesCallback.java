/*
 * Handles the categories reply during sign-in: an error is posted through Login as request_error,
 * while a success caches the list and then starts the modes request, which continues the sign-in
 * chain.
 */
package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.api.CategoryCallback;
import com.cyvelor.karaoke.model.TrackGroup;

import java.util.List;

class CategoriesCallback implements CategoryCallback {
    
    final Login login;
    CategoriesCallback(Login login) {
        this.login = login;
    }
    
    @Override
    public void onCategoriesError(String message) {
        login.sendMessage("request_error", message);
    }

    @Override
    public void onCategoriesLoaded(List<TrackGroup> categories) {
        // The group from TrackGroup.createAll goes in at index 0 before caching, so both the
        // in-memory data and the saved JSON start with it.
        categories.add(0, TrackGroup.createAll());
        AppController.getInstance().putData("categories", categories);
        AppController.getInstance().putStringPreference("categories", TrackGroup.toJsonArray(categories).toString());
        ApiRequest.getCategoryModes(new ModesCallback(this));
    }
    
}
