/*
 * The same bar as ControlView with another layout and two extras: the search box is recolored
 * after inflation, and the bar group is shown or hidden on call.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.cyvelor.karaoke.R;

/**
 * The control view laid over the video in full screen, with the search box on its top bar. Its
 * bars come and go with the system UI through showControls and hideControls.
 */
public class FullscreenControlView extends ControlView {

    public FullscreenControlView(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    @Override
    protected int getLayoutResource() {
        // This layout must hold every id ControlView.setAnchorView looks up, plus
        // control_view_search and control_view_bars.
        return R.layout.fullscreen_control_view;
    }

    /**
     * The search field is drawn light on the bar's dark background.
     */
    @Override
    public void setAnchorView(ViewGroup view) {
        // super runs first because the search view exists only after it inflates the layout.
        super.setAnchorView(view);
        CustomSearchView searchView = (CustomSearchView) findViewById(R.id.control_view_search);
        searchView.getQueryTextView().setTextColor(Color.WHITE);
        searchView.getQueryTextView().setHintTextColor(Color.LTGRAY);
    }

    public void showControls() {
        // The bars are found on each call, so setAnchorView must have run first.
        findViewById(R.id.control_view_bars).setVisibility(View.VISIBLE);
    }

    public void hideControls() {
        findViewById(R.id.control_view_bars).setVisibility(View.GONE);
    }
}
