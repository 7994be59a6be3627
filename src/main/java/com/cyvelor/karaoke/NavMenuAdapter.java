/*
 * Supplies and handles the sliding menu's expandable list on Home. Group rows come from Home's
 * menuTitles string resource ids, with entries dropped at the end depending on login state, and
 * each title picks an icon and a click action. Only the group at home.defaultGroup has children,
 * one per category from AppController, and a child click shows the online screen filtered by that
 * category.
 */
package com.cyvelor.karaoke;

import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.model.TrackGroup;

class NavMenuAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {
	final Home home;

	NavMenuAdapter(Home home) {
		super();
		this.home = home;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Other groups report no children in getChildrenCount, so the list does not ask for
		// theirs.
		if (groupPosition == home.defaultGroup)
			return AppController.getInstance().getCategories().get(childPosition);
		else
			return "";
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// All children share id 0, which matches hasStableIds returning false.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Non-category groups get a blank TextView; category rows reuse convertView and show the
		// group's name.
		if (groupPosition != home.defaultGroup) {
			TextView childTextView = new TextView(home);
			convertView = childTextView;
		} else {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) home.getSystemService(
						Service.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.menu_item, parent, false);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.menu_item_name);
			TrackGroup group = (TrackGroup) getChild(groupPosition, childPosition);
			textView.setText(group.name);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == home.defaultGroup) {
			return AppController.getInstance().getCategories().size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (SessionManager.getInstance().isLoggedIn()
				&& SessionManager.getInstance().getUserData().isFacebookAccount()) {
			// Facebook accounts lose one entry, so the last row maps past the hidden one: with 8
			// titles, rows 0 to 5 show indices 0 to 5 and row 6 shows index 7.
			if (groupPosition == (getGroupCount() - 1)) { // last menu
				groupPosition += 1; // skip the second-to-last entry
			}
		}
		return home.menuTitles[groupPosition];
	}

	@Override
	public int getGroupCount() {
		// Logged in shows all titles, Facebook accounts one fewer and logged out two fewer, e.g.
		// 8, 7 or 6 rows for 8 titles.
		if (SessionManager.getInstance().isLoggedIn()) {
			if (SessionManager.getInstance().getUserData().isFacebookAccount()) {
				return home.menuTitles.length - 1;
			}
			return home.menuTitles.length;
		}
		return home.menuTitles.length - 2; // hide the last two entries
	}

	@Override
	public long getGroupId(int groupPosition) {
		return home.menuTitles[groupPosition];
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		MenuGroupHolder holder = null;
		int title = (Integer)getGroup(groupPosition);
		// The holder caches the row's views in the view tag so recycled rows skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) home.getSystemService(
					Service.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.menu_group, parent, false);

			holder = new MenuGroupHolder(this);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.menu_group_drawable);
			holder.title = (TextView) convertView.findViewById(R.id.menu_group_name);
			holder.row = convertView.findViewById(R.id.menu_item_wrapper);
			convertView.setTag(holder);
		} else {
			holder = (MenuGroupHolder) convertView.getTag();
		}
		// Rows are reset to unselected on each bind, since recycled views keep earlier state.
		holder.row.setSelected(false);
		int imageId = -1;
		switch (title) {
		case R.string.menu_artist: // Artist
			imageId = R.drawable.ic_menu_artist;
			break;
		case R.string.menu_record: // Record
			imageId = R.drawable.ic_record;
			break;
		case R.string.menu_category:
			imageId = R.drawable.ic_category;
			break;
		case R.string.menu_offline: // Offline
			imageId = R.drawable.ic_menu_download;
			break;
		case R.string.menu_settings: // Settings
			imageId = R.drawable.ic_setting;
			break;
		case R.string.menu_deposit: // Deposit
			imageId = R.drawable.ic_deposit;
			break;
		case R.string.menu_change_password: // Change password
			imageId = R.drawable.ic_change_password;
			break;
		case R.string.menu_logout: // Logout
			imageId = R.drawable.ic_logout;
			break;
		// Titles without their own icon fall back to the generic menu icon.
		default:
			imageId = R.drawable.ic_menu;
			break;
		}

		holder.thumbnail.setImageResource(imageId);
		holder.title.setText(title);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		// The menu closes first, then the online screen is shown if another screen is current,
		// before the category's id is applied.
		home.slidingMenu.toggle();
		TrackGroup group = (TrackGroup) getChild(groupPosition, childPosition);
		if (home.currentFragmentIndex != 0)
			home.showOnlineFragment();
		home.onlineFragment.setKeyword(group.id);
		home.selectCategory(childPosition);
		// Returning false leaves the click to the list's default handling.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		int title = (Integer)getGroup(groupPosition);
		switch (title) {
		case R.string.menu_artist: // Artist
			home.openArtistFragment();
			break;
		case R.string.menu_record: // Record
			home.showRecordFragment();
			break;

		case R.string.menu_offline: // Offline
			home.showOfflineFragment();
			break;

		case R.string.menu_settings:
			home.openSettings();
			break;

		case R.string.menu_deposit: // Deposit
			home.showDepositDialog();
			break;
		case R.string.menu_change_password: // Change password
			home.showChangePasswordDialog();
			break;
		case R.string.menu_logout: // Logout
			home.showLogoutDialog();
			break;
		default:
			break;
		}
		// Returning false lets the list still expand or collapse the group after the action runs.
		return false;
	}
}
