/*
 * Builds one tab view per page of a ViewPager's adapter inside a ColorTabIndicator strip and keeps
 * the strip and the pager in step. setCustomTabView must run before setViewPager, because
 * populateTabStrip inflates tabViewLayoutId and looks up tabViewTextViewId for every page.
 * SlidingTabPageListener and TabClickListener point back here, and updateIndicator scrolls the row
 * toward the current tab.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs, one per page of a ViewPager, with a coloured indicator under the
 * current tab. Tapping a tab shows its page; paging moves the indicator and scrolls the row.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    final ColorTabIndicator tabStrip;
    ViewPager viewPager;
    ViewPager.OnPageChangeListener pageChangeListener;
    private int tabViewLayoutId;
    private int tabViewTextViewId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Few tabs are stretched over the whole width; many tabs scroll.
        setFillViewport(true);
        tabStrip = new ColorTabIndicator(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Each tab is inflated from layoutResId; its page title goes into the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setColors(colors);
    }

    /**
     * Page changes are forwarded to this listener after the tabs have followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so calling this again with another pager rebuilds the tabs
        // instead of appending to them. Passing null leaves the row empty.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // This takes the pager's single page-change listener slot, so other code must register
            // through setOnPageChangeListener rather than on the pager itself.
            viewPager.setOnPageChangeListener(new SlidingTabPageListener(this));
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        View.OnClickListener tabClickListener = new TabClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = inflater.inflate(tabViewLayoutId, tabStrip, false);
            TextView tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            // Width 0 with weight 1 gives every tab an equal share of the strip, which
            // fillViewport stretches to at least the row's width.
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        tabStrip.setSelection(viewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            updateIndicator(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls the row so that the given tab, moved on by positionOffset pixels, sits in the
     * middle where the row allows it.
     */
    void updateIndicator(int tabIndex, int positionOffset) {
        // An index outside the strip, for example on an empty strip, does nothing.
        if (tabIndex < 0 || tabIndex >= tabStrip.getChildCount()) {
            return;
        }
        View selectedTab = tabStrip.getChildAt(tabIndex);
        // For a tab at left 300 and width 100 in a row 400 wide, the target is 300 + 0 - (400 -
        // 100) / 2 = 150, which centres the tab. A target past either end is clamped by scrollTo.
        int targetScrollX = selectedTab.getLeft() + positionOffset
                - (getWidth() - selectedTab.getWidth()) / 2;
        scrollTo(targetScrollX, 0);
    }
}
