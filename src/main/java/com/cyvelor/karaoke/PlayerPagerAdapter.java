package com.cyvelor.karaoke;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyvelor.karaoke.ui.TrackListFragment;
import com.cyvelor.karaoke.ui.SuggestedTrackListFragment;

/**
 * Two fixed pages. getCount must match the two branches in getItem and getPageTitle.
 */
class PlayerPagerAdapter extends FragmentPagerAdapter
{
    final Player player;

    /**
     * PlayerPagerAdapter constructor.
     * 
     * @param p Player
     * @param fm FragmentManager
     */
    public PlayerPagerAdapter(final Player p, FragmentManager fm)
    {
        super(fm);
        player = p;
    }

    /**
     * Get the page number of display fragment.
     * 
     * @return int
     */
    @Override
    public int getCount()
    {
        return 2;
    }

    /**
     * Get the fragment to display by specific position.
     * 
     * @param position int
     * @return Fragment
     */
    @Override
    public Fragment getItem(int position)
    {
        // FragmentPagerAdapter calls getItem only when no fragment exists for that position yet.
        // The setters below are not reapplied to fragments it restores.
        SherlockFragment fragment;
        // Every position other than 0 gets the playlist page.
        if (position == 0)
        {
            SuggestedTrackListFragment suggestedFragment = new SuggestedTrackListFragment();
            fragment = suggestedFragment;
            suggestedFragment.setAdapter(player.trackLibrary);
            // Both pages post to the same mainHandler.
            suggestedFragment.setHandler(player.mainHandler);
        }
        else
        {
            TrackListFragment listFragment = new TrackListFragment();
            fragment = listFragment;
            listFragment.setAdapter(player.playList);
            listFragment.setHandler(player.mainHandler);
        }

        return fragment;
    }

    /**
     * Get page title by specified position.
     * 
     * @param position int
     * @return CharSequence
     */
    @Override
    public CharSequence getPageTitle(int position)
    {
        // Titles follow playMode at the moment of the call.
        if (player.playMode == PlaybackMode.Online)
        {
            return position == 0 ? player.getString(R.string.suggested_track) : player
                    .getString(R.string.selected_track);
        }
        else
        {
            return position == 0 ? player.getString(R.string.downloaded_list) : player
                    .getString(R.string.playing_list);
        }
    }
}
