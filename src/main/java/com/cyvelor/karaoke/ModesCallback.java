/*
 * Second step of the sign-in data load, reached from CategoriesCallback. It caches the modes in
 * memory and as a JSON preference, then sends start_home; an error posts request_error through the
 * parent's Login.
 */
package com.cyvelor.karaoke;

import com.cyvelor.karaoke.api.CategoryCallback;
import com.cyvelor.karaoke.model.TrackGroup;

import java.util.List;

class ModesCallback implements CategoryCallback {
    
    final CategoriesCallback parent;
    ModesCallback(CategoriesCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void onCategoriesError(String message) {
        parent.login.sendMessage("request_error", message);
    }
    
    @Override
    public void onCategoriesLoaded(List<TrackGroup> modes) {
        AppController.getInstance().putData("modes", modes);
        AppController.getInstance().putStringPreference("modes", TrackGroup.toJsonArray(modes).toString());
        parent.login.sendEvent("start_home");
    }

};
