/*
 * Forwards focus changes of an inner view to the search view's focus listener, reporting the
 * search view rather than the inner view as the source; nothing happens when no listener is set.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;

class FocusChangeForwarder implements View.OnFocusChangeListener {

  final CustomSearchView searchView;
  
  FocusChangeForwarder(CustomSearchView searchView) {
      this.searchView = searchView;
  }

  public void onFocusChange(View v, boolean hasFocus) {
      if (searchView.focusChangeListener != null) {
          searchView.focusChangeListener.onFocusChange(searchView, hasFocus);
      }
  }
}
