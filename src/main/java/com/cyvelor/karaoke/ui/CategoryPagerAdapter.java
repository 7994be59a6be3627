/*
 * Supplies one track-list page per mode from the app controller's mode list, with every page
 * filtered by one shared category id. Pages are built in getItem, and built fragments are
 * registered here so that setFilter can push a new category to pages the pager already holds.
 * registerFragment brings a late fragment up to the current filter. The mode and category lists
 * are read once, at construction.
 */
package com.cyvelor.karaoke.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.model.TrackGroup;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter{
	public List<TrackGroup> categories = new ArrayList<TrackGroup>();
	public List<TrackGroup> pages =  new ArrayList<TrackGroup>();
	String filter;
	private List<CategoryTrackListFragment> fragments;
	FragmentManager fragmentManager;
	
	public CategoryPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fragmentManager = fm;
		pages = AppController.getInstance().getModes();
		categories = AppController.getInstance().getCategories();
		
		// Needs at least one category: an empty list throws here, since the first category is the
		// starting filter.
		filter = categories.get(0).id;
		
		fragments = new ArrayList<CategoryTrackListFragment>();
	}
	
	/**
	 * We need to keep the reference of created fragments (and update them when filter changed)
	 */
	
	public void registerFragment(CategoryTrackListFragment f){
		// Duplicate registrations are ignored, and a fragment already on the current filter is not
		// told to change again.
		if (! fragments.contains(f)) {
			fragments.add(f);
			/**
			 * Later fragments should have the same filter
			 */
			if (filter!=null){
				 
				if (f.getCategoryId() == null){
					f.changeCategory(filter);
					
				}else{
					if (! f.getCategoryId().equals(filter)){
						f.changeCategory(filter);
					}
				}
					
			}
		}
	}
	
	public void setFilter(String filter){
		this.filter = filter;
		for (CategoryTrackListFragment fragment: fragments){
			fragment.changeCategory(filter);
		}
	}
	
	public void unregisterFragment(CategoryTrackListFragment f){
		fragments.remove(f);
	}

	@Override
	public int getCount() {
		return pages.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		// The pager calls this only for a position that has no fragment yet, so later filter
		// changes reach existing pages through the registered list, not through here.
		CategoryTrackListFragment tracksFragment = new CategoryTrackListFragment();
		tracksFragment.setModeId(pages.get(position).id);
		tracksFragment.changeCategory(filter);
		
		
		return tracksFragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
	    return pages.get(position).name;
	}
}
