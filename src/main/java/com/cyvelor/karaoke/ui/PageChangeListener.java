/*
 * Switches the Home activity's side menu touch mode when the online pager changes page: mode 1 on
 * the first page, mode 0 on any other.
 */
package com.cyvelor.karaoke.ui;

import android.support.v4.view.ViewPager;

import com.cyvelor.karaoke.Home;

class PageChangeListener implements ViewPager.OnPageChangeListener
{
	final OnlineFragment owner;

	public PageChangeListener(OnlineFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	// the side menu's touch mode depends on whether the first page is shown
	@Override
	public void onPageSelected(int position)
	{

		// getActivity returns null once the fragment is detached, so each branch checks before
		// use.
		Home activity = (Home) owner.getActivity();
		switch (position)
		{
		case 0:
			if (activity != null)
			{
				activity.getSideMenu().setTouchModeAbove(1);
			}
			break;
		default:
			if (activity != null)
			{
				activity.getSideMenu().setTouchModeAbove(0);
			}
			break;
		}
	}

}
