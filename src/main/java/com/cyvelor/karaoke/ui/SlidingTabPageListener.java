/*
 * Keeps a sliding tab strip in step with its ViewPager and forwards every page event to an
 * optional outside listener. During a scroll the strip follows the onPageScrolled offsets. A
 * selection reported while the pager is idle snaps the strip to the new tab with zero offset.
 */
package com.cyvelor.karaoke.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Listener for page changes
 *
 */
class SlidingTabPageListener implements ViewPager.OnPageChangeListener {
    final SlidingTabLayout tabLayout;
    /**
     * Holds the last state from onPageScrollStateChanged; it starts at 0, the idle state.
     */
    private int scrollState;

    SlidingTabPageListener(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageSelected(int position) {
        // While scrolling, onPageScrolled already moves the strip, so a selection only snaps it
        // when idle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            tabLayout.tabStrip.setSelection(position, 0.0f);
            tabLayout.updateIndicator(position, 0);
        }

        if (tabLayout.pageChangeListener != null) {
            tabLayout.pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int tabCount = tabLayout.tabStrip.getChildCount();
        // Keeps getChildAt and setSelection within the strip's tab range.
        if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
            // Ignore positions outside the tab strip
            return;
        }

        // Handle scrolling title strip
        tabLayout.tabStrip.setSelection(position, positionOffset);

        View selectedTitle = tabLayout.tabStrip.getChildAt(position);
        // Shifts the indicator by the scrolled share of the current tab's width: offset 0.25 on a
        // 200-pixel tab gives 50 pixels.
        int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
        tabLayout.updateIndicator(position, extraOffset);

        if (tabLayout.pageChangeListener != null) {
            tabLayout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored before forwarding so the next onPageSelected sees the latest state.
        scrollState = state;
        if (tabLayout.pageChangeListener != null) {
            tabLayout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
