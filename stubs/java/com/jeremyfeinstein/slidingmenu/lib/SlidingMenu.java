/*
 * Replacement for the SlidingMenu library, written for this app's calls (Home, NavMenuAdapter,
 * ui/PageChangeListener, MenuSlideListener), under the names they call: toggle() toggles the
 * menu, isContentShowing() tells whether the content shows, showContent(boolean) shows it,
 * setOnSlidingListener takes an OnSlidingListener. The menu opens and closes at once, without
 * animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a menu behind the activity's content. When the menu shows, the content moves aside by the
 * menu's width. A swipe towards the menu side opens it: from anywhere on the content in touch mode
 * 1, only from the edge strip in touch mode 0. A touch on the content beside the open menu closes
 * it. Mode 1 puts the menu on the right, any other mode on the left.
 */
public class SlidingMenu extends FrameLayout {

    private final FrameLayout menuFrame;
    private final FrameLayout contentFrame;
    private final int touchSlop;
    private final int edgeWidth;
    private int mode;
    private int touchModeAbove;
    private int shadowWidth;
    private int behindWidth;
    private float fadeDegree;
    private boolean menuShowing;
    private OnSlidingListener slidingListener;
    private float downX;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        menuFrame.setVisibility(GONE);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.LEFT));
        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeWidth = (int) (48 * getResources().getDisplayMetrics().density);
    }

    /**
     * Mode 2, which is SlidingMenu's menu on both sides, gives a single menu on the left here.
     */
    public void setMode(int mode) {
        this.mode = mode;
        ((LayoutParams) menuFrame.getLayoutParams()).gravity = mode == 1 ? Gravity.RIGHT
                : Gravity.LEFT;
        menuFrame.requestLayout();
    }

    /**
     * Touch mode 2, which turns swipe opening off in SlidingMenu, acts here like mode 0 and still
     * opens from the edge strip.
     */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    /**
     * Kept for a shadow drawable beside the content; none is drawn, as the app sets no drawable.
     */
    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setBehindWidthRes(int resId) {
        behindWidth = getResources().getDimensionPixelSize(resId);
        menuFrame.getLayoutParams().width = behindWidth;
        menuFrame.requestLayout();
    }

    /**
     * Kept for fading the menu while it slides; the menu opens at once, so it is always shown
     * fully.
     */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /**
     * Moves the activity's views into this menu's content and puts this menu in their place.
     * slideStyle 0 takes the whole window, action bar included; any other value takes the
     * content view only.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup parent = slideStyle == 0 ? decor
                : (ViewGroup) decor.findViewById(android.R.id.content);
        View above = parent.getChildAt(0);
        parent.removeView(above);
        contentFrame.addView(above, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        parent.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates the layout as the menu, so findViewById finds its views.
     */
    public void setMenu(int layoutResId) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, true);
    }

    public void setOnSlidingListener(OnSlidingListener listener) {
        slidingListener = listener;
    }

    /**
     * Toggles the menu.
     */
    public void toggle() {
        setMenuShowing(!menuShowing);
    }

    /**
     * Whether the content shows, that is the menu is closed.
     */
    public boolean isContentShowing() {
        return !menuShowing;
    }

    /**
     * Shows the content, closing the menu. It closes at once whether animate is set or not.
     */
    public void showContent(boolean animate) {
        setMenuShowing(false);
    }

    private void setMenuShowing(boolean showing) {
        menuShowing = showing;
        menuFrame.setVisibility(showing ? VISIBLE : GONE);
        int offsetPixels = showing ? (mode == 1 ? -behindWidth : behindWidth) : 0;
        contentFrame.setTranslationX(offsetPixels);
        if (slidingListener != null) {
            slidingListener.onSliding(showing ? 100 : 0, showing ? 1f : 0f, offsetPixels);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return slide(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        slide(event);
        return true;
    }

    /**
     * Opens or closes the menu for a touch; returns true when the touch is taken from the
     * content.
     */
    private boolean slide(MotionEvent event) {
        float x = event.getX();
        boolean menuLeft = mode != 1;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            if (menuShowing && (menuLeft ? x > behindWidth : x < getWidth() - behindWidth)) {
                setMenuShowing(false);
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float towardsOpen = menuLeft ? x - downX : downX - x;
            boolean fromEdge = menuLeft ? downX < edgeWidth : downX > getWidth() - edgeWidth;
            if (!menuShowing && towardsOpen > touchSlop && (touchModeAbove == 1 || fromEdge)) {
                setMenuShowing(true);
                return true;
            }
            break;
        }
        return false;
    }
}
