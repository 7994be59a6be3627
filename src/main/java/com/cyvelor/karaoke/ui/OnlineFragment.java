/*
 * Hosts the online catalogue as category pages in a ViewPager with sliding tabs, and sends search
 * queries and track choices on to other activities. TrackSearchController reports typed queries
 * through onTrackQuery, which opens Search and waits for a result. A chosen track is stored in
 * AppController's shared data under "trackToPlay" before Player starts. The keyword is kept on the
 * fragment and pushed into the pager adapter whenever one exists, so a keyword set before the view
 * is built is applied in onCreateView.
 */
package com.cyvelor.karaoke.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.Player;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.Search;
import com.cyvelor.karaoke.model.Track;

public class OnlineFragment extends SherlockFragment implements SearchListener
{
	String keyword;
	CategoryPagerAdapter pagerAdapter;
	ViewPager pager;
	SlidingTabLayout tabLayout;
	TrackSearchController menuHelper;

	public OnlineFragment()
	{

	}

	/**
	 * Creates the adapter lazily; later calls return the same instance, whatever manager they
	 * pass.
	 */
	public CategoryPagerAdapter getPagerAdapter(FragmentManager fm)
	{
		if (pagerAdapter == null)
		{
			pagerAdapter = new CategoryPagerAdapter(fm);
		}
		return pagerAdapter;
	}

	@Override
	public void onTrackQuery(String query)
	{
		Intent i = new Intent(getActivity(), Search.class);
		Bundle bundle = new Bundle();
		bundle.putString("search_keyword", query);
		bundle.putBoolean("is_search_from_player", false);
		i.putExtras(bundle);
		// 1133 is the request code that onActivityResult matches.
		startActivityForResult(i, 1133);
	}

	@Override
	public void onTrackSelected(Track track)
	{
		AppController.getInstance().putData("trackToPlay", track);
		startActivity(new Intent(getActivity(), Player.class));
	}

	/**
	 * Built at construction, so the listener holds this fragment before any view exists.
	 */
	private ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
		if (pagerAdapter != null)
		{
			pagerAdapter.setFilter(keyword);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case 1133:
					// Player opens only when Search returns RESULT_OK with "search_choice" set to
					// true; any other result is ignored.
					if (data.getBooleanExtra("search_choice", false) == false){
						break;
					}
					Intent i = new Intent(getActivity(), Player.class);
					startActivity(i);
					break;

				default:
					break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		menuHelper = new TrackSearchController(getActivity(), this);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.online, menu);
		menuHelper.setupMenu(menu);
		menuHelper.clearSearch();

		super.onCreateOptionsMenu(menu, inflater);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.online_track_fragment,
				container, false);

		pager = (ViewPager) rootView.findViewById(R.id.pagerCategory);

		tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.pager_indicator);

		if (pagerAdapter == null)
		{
			// Only built here if getPagerAdapter has not already created one, so both paths share
			// one adapter.
			pagerAdapter = new CategoryPagerAdapter(getActivity()
					.getSupportFragmentManager());
		}

		// Applied on every new view, so the pages show the last keyword, which may still be null.
		pagerAdapter.setFilter(keyword);
		pager.setAdapter(pagerAdapter);

		 tabLayout.setCustomTabView(R.layout.tab_home_layout, R.id.home_tab_text);
		 tabLayout.setViewPager(pager);
		tabLayout.setOnPageChangeListener(pageListener);

		 tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.cyvelor_green));


		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
}
