/*
 * Hosts the main screen: a sliding side menu plus one content area that shows one of four
 * fragments at a time, chosen by index (0 online, 1 offline, 2 record, 3 artist). The fragments
 * array and fragmentTags share those indexes, and onCreate fills the array with fragments found by
 * tag or with new ones before showFragment swaps them in. currentFragmentIndex and
 * currentCategoryIndex are saved in onSaveInstanceState and read back in onCreate, along with an
 * optional "now_fragment" intent extra. refreshUserInfo redraws the menu header for a guest or a
 * logged-in user, and onActivityResult redoes that after a successful login result.
 */
package com.cyvelor.karaoke;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.model.User;
import com.cyvelor.karaoke.ui.ArtistFragment;
import com.cyvelor.karaoke.ui.CategoryPagerAdapter;
import com.cyvelor.karaoke.ui.ChangePasswordDialog;
import com.cyvelor.karaoke.ui.DepositCardDialogFragment;
import com.cyvelor.karaoke.ui.OfflineFragment;
import com.cyvelor.karaoke.ui.OnlineFragment;
import com.cyvelor.karaoke.ui.RecordListFragment;
import com.cyvelor.karaoke.ui.CategoryTrackListFragment;
import com.cyvelor.karaoke.util.SyncPrefs;

import java.util.List;

public class Home extends FacebookLoginActivity {

	/**
	 * Index i here is the tag for fragments[i], and that same index is what showFragment takes and
	 * what is saved under "now_fragment".
	 */
	private static final String[] fragmentTags = new String[4];
	static {
		fragmentTags[0] = "OnlineTrackFragment";
		fragmentTags[1] = "OfflineTrackFragment";
		fragmentTags[2] = "RecordTrackFragment";
		fragmentTags[3] = "ArtistFragment";
	}

	OnlineFragment onlineFragment;
	OfflineFragment offlineFragment;
	RecordListFragment recordFragment;
	ArtistFragment artistFragment;

	SlidingMenu slidingMenu;
	ExpandableListView menuList;
	NavMenuAdapter menuAdapter;
	View shadowView;
	View membraneView;

	GcmRegistrar messageHelper;
	/**
	 * After onCreate every slot holds a fragment, either the one the manager re-created under its
	 * tag or a new one, so showFragment never replaces with null.
	 */
	private SherlockFragment[] fragments = new SherlockFragment[4];

	/**
	 * Position in AppController's category list, saved under "key_current_category".
	 */
	int currentCategoryIndex;
	/**
	 * Tab index 0 to 3, saved under "now_fragment" so a re-created activity reopens the same tab.
	 */
	int currentFragmentIndex;
	int[] menuTitles = {
			R.string.menu_category,
			R.string.menu_artist, R.string.menu_offline,
			R.string.menu_record,
			R.string.menu_settings,
			R.string.menu_change_password, R.string.menu_logout };

	int defaultGroup = 0;

	View.OnClickListener addCoinClickListener = new AddCoinClickListener(
			this);
	View.OnClickListener nameClickListener = new NoOpClickListener(this);
	View.OnClickListener loginClickListener = new LoginClickListener(this);

	private Handler handler = new Handler();

	/**
	 * The replace runs only when no fragment with the target tag is already in the manager, so
	 * asking for the tab already shown, or one restored by the system, adds nothing twice. For
	 * example, showFragment(2) from the online tab finds no "RecordTrackFragment", so it replaces
	 * it in, drops the category list fragments, commits and sets the record manager title.
	 */
	private void showFragment(int newIndex) {
		if (getSupportFragmentManager().findFragmentByTag(fragmentTags[newIndex]) == null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();

			transaction.replace(R.id.fragment, fragments[newIndex],
					fragmentTags[newIndex]);
			// Leaving the online tab also drops every CategoryTrackListFragment in the same commit, so
			// none stay attached after the replace.
			if (newIndex != 0) {
				List<Fragment> fragments = getSupportFragmentManager().getFragments();
				if (fragments != null) {
					for (Fragment fragment : fragments) {
						if (fragment instanceof CategoryTrackListFragment) {
							transaction.remove(fragment);
						}
					}
				}
			}
			transaction.commit();
		}
		// Set even when no transaction ran, so the saved index follows the requested tab.
		currentFragmentIndex = newIndex;

		switch (currentFragmentIndex) {
		// The online tab's title is the category name, which selectCategory sets.
		case 0:
			break;
		case 1:
			setActionBarTitle(getString(R.string.title_activity_offline));
			break;
		case 2:
			setActionBarTitle(getString(R.string.title_activity_record_manager));
			break;
		case 3:
			setActionBarTitle(getString(R.string.menu_artist));
			break;
		}
	}

	/**
	 * index must be within the category list's range. This sets only the index and title; onCreate
	 * passes the category id to the online fragment separately.
	 */
	final void selectCategory(int index) {
		currentCategoryIndex = index;
		setActionBarTitle(AppController.getInstance().getCategories()
				.get(currentCategoryIndex).name);
	}

	final void showOnlineFragment() {
		showFragment(0);
	}

	private void showOfflineFragmentTab() {
		showFragment(1);
	}

	private void showRecordFragmentTab() {
		showFragment(2);
	}

	private void showArtistFragmentTab() {
		showFragment(3);
	}

	/**
	 * Needs slidingMenu and menuAdapter to exist already, as onCreate arranges, because the
	 * adapter is bound here as the list's adapter and as its child and group click listener.
	 */
	private void setupSlidingMenu() {
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindWidthRes(R.dimen.sliding_menu_width);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, 0);

		slidingMenu.setMenu(R.layout.menu_sliding_main);

		// The menu width in pixels comes from the same dimension as the behind width and goes to
		// the slide listener.
		final float menuWidth = getResources().getDimensionPixelSize(
				R.dimen.sliding_menu_width);

		slidingMenu.setOnSlidingListener(new MenuSlideListener(this, menuWidth));

		menuList = (ExpandableListView) slidingMenu
				.findViewById(R.id.menuExpandableList);
		menuList.setAdapter(menuAdapter);
		menuList.setOnChildClickListener(menuAdapter);
		menuList.setOnGroupClickListener(menuAdapter);

		menuList.expandGroup(defaultGroup);
		menuList.setGroupIndicator(null);

		// Fills the header now that the menu layout and its views exist.
		refreshUserInfo();
	}

	/**
	 * Posts a single HomeRefreshRunnable one second later on the handler made when this activity
	 * was built.
	 */
	private void scheduleRefresh() {
		handler.postDelayed(new HomeRefreshRunnable(this), 1000L);
	}

	/**
	 * The account result is handled by ProfileUpdateListener, not here.
	 */
	final void requestProfile() {
		AppController.logMessage("Do profile request at home");
		ApiRequest.getMyAccount(new ProfileUpdateListener(this));
	}

	public SlidingMenu getSideMenu() {
		return slidingMenu;
	}

	public void setActionBarTitle(final String newTitle) {
		getSupportActionBar().setTitle(newTitle);
	}

	/**
	 * Resolves the online fragment lazily, first by tag and then by making a new one, and keeps
	 * fragments[0] pointing at it so showFragment(0) uses the same instance whose pager adapter is
	 * returned.
	 */
	public CategoryPagerAdapter getFragmentRegistry() {
		if (onlineFragment == null) {
			onlineFragment = (OnlineFragment) getSupportFragmentManager()
					.findFragmentByTag(fragmentTags[0]);
			fragments[0] = onlineFragment;
		}
		if (onlineFragment == null) {
			fragments[0] = onlineFragment = new OnlineFragment();
		}
		return onlineFragment.getPagerAdapter(getSupportFragmentManager());
	}

	/**
	 * Does nothing until slidingMenu exists. A logged-in user gets avatar, name, coin count and
	 * the coin and name listeners with the money panel shown; a guest gets a login prompt, a null
	 * image URL and the money panel hidden.
	 */
	public void refreshUserInfo() {
		if (slidingMenu != null) {
			User user = SessionManager.getInstance().getUserData();
			NetworkImageView avatarView = (NetworkImageView) slidingMenu
					.findViewById(R.id.user_avatar);
			ImageLoader imageLoader = AppController.getInstance()
					.getImageLoader();
			TextView nameView = (TextView) slidingMenu
					.findViewById(R.id.user_name);
			TextView moneyView = (TextView) slidingMenu
					.findViewById(R.id.user_money);
			// Set before setImageUrl so that a null or failed URL shows the default avatar.
			avatarView.setDefaultImageResId(R.drawable.default_avatar);
			Button coinButton = (Button) slidingMenu.findViewById(R.id.add_coin);

			View moneyPanel = slidingMenu.findViewById(R.id.money_view);

			if (!user.isGuest()) {
				avatarView.setImageUrl(user.getAvatar(), imageLoader);
				nameView.setText(user.getName());
				moneyView.setText("Xu: " + user.getMoney());
				nameView.setOnClickListener(nameClickListener);
				coinButton.setOnClickListener(addCoinClickListener);
				moneyPanel.setVisibility(View.VISIBLE);
			} else {
				avatarView.setImageUrl(null, imageLoader);
				nameView.setText(getString(R.string.login));
				nameView.setOnClickListener(loginClickListener);
				moneyPanel.setVisibility(View.GONE);
			}
			// Redraws the menu list after the user data it is shown next to changes.
			if (menuAdapter != null) {
				menuAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Closes the menu, then switches to the artist tab. If that tab is already in the manager,
	 * showFragment adds nothing.
	 */
	public void openArtistFragment() {
		slidingMenu.toggle();
		showArtistFragmentTab();
	}

	public void showDepositDialog() {
		new DepositCardDialogFragment().show(getSupportFragmentManager(),
				"DepositCardDialog");
	}

	/**
	 * Skips the switch when the record tab is current, so only the menu toggles.
	 */
	public void showRecordFragment() {
		slidingMenu.toggle();
		if (currentFragmentIndex != 2) {
			showRecordFragmentTab();
		}
	}

	public void showChangePasswordDialog() {
		new ChangePasswordDialog().show(getSupportFragmentManager(),
				"ChangePasswordDialog");
	}

	/**
	 * Cancel and confirm are each handled by their own listener object.
	 */
	public void showLogoutDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.logout))
				.setMessage(getString(R.string.logout_message))
				.setNegativeButton(getString(R.string.cancel),
						new CancelDialogListener(this))
				.setPositiveButton(getString(R.string.logout),
						new LogoutConfirmListener(this)).show();
	}

	public void openSettings() {
		startActivity(new Intent(this, Settings.class));
	}

	/**
	 * Same as showRecordFragment, but for the offline tab at index 1.
	 */
	public void showOfflineFragment() {
		slidingMenu.toggle();
		if (currentFragmentIndex != 1) {
			showOfflineFragmentTab();
		}
	}

	public void checkForUpdate() {
		ApiRequest.getVersion(new UpdateCheckCallback(this));
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() runs only when slidingMenu.isContentShowing() returns true. Otherwise
		// slidingMenu.showContent(true) is called instead.
		if (slidingMenu.isContentShowing()) {
			super.onBackPressed();
		} else {
			slidingMenu.showContent(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		shadowView = findViewById(R.id.sliding_shadow);
		membraneView = findViewById(R.id.sliding_membrane);

		// These two must be created before setupSlidingMenu, which uses both.
		slidingMenu = new SlidingMenu(this);
		menuAdapter = new NavMenuAdapter(this);
		setupSlidingMenu();

		FragmentManager fragmentManager = getSupportFragmentManager();

		// Looking up by tag first reuses fragments the manager re-created after a restart, so a
		// second instance is not made under the same tag.
		fragments[0] = onlineFragment = (OnlineFragment) fragmentManager
				.findFragmentByTag(fragmentTags[0]);
		fragments[1] = offlineFragment = (OfflineFragment) fragmentManager
				.findFragmentByTag(fragmentTags[1]);
		fragments[2] = recordFragment = (RecordListFragment) fragmentManager
				.findFragmentByTag(fragmentTags[2]);
		fragments[3] = artistFragment = (ArtistFragment) fragmentManager
				.findFragmentByTag(fragmentTags[3]);
		if (onlineFragment == null) {
			fragments[0] = onlineFragment = new OnlineFragment();
		}
		if (offlineFragment == null) {
			fragments[1] = offlineFragment = new OfflineFragment();
		}
		if (recordFragment == null) {
			fragments[2] = recordFragment = new RecordListFragment();
		}
		if (artistFragment == null) {
			fragments[3] = artistFragment = new ArtistFragment();
		}

		// The start tab comes from the intent extra, which is then removed. A saved bundle value
		// takes precedence, so with extra 1 and a saved 2, tab 2 is shown.
		int toShow = 0;
		if (getIntent().hasExtra("now_fragment")) {
			toShow = getIntent().getIntExtra("now_fragment", 0);
			getIntent().removeExtra("now_fragment");
		}
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("now_fragment")) {
			toShow = savedInstanceState.getInt("now_fragment");
		}
		showFragment(toShow);

		// Only the online tab restores a category, with 0 as the default. The category list must
		// therefore hold at least that many entries.
		if (toShow == 0) {
			int categoryIndex = 0;
			if (savedInstanceState != null && savedInstanceState.containsKey("key_current_category")) {
				categoryIndex = savedInstanceState.getInt("key_current_category");
			}
			selectCategory(categoryIndex);
			onlineFragment.setKeyword(AppController.getInstance().getCategories().get(categoryIndex).id);
		}

		// Runs only on a fresh start: the resume task after 2 s and the refresh after 1 s. A
		// restart from saved state skips both.
		if (savedInstanceState == null) {
			new Handler().postDelayed(new HomeResumeRunnable(this), 2000L);
			scheduleRefresh();
		}

		// Notification
		messageHelper = new GcmRegistrar(this);
		// messageHelper must be set here because onResume calls it.
		messageHelper.initGcm();
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			slidingMenu.toggle();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Only RESULT_OK with request code 1111 is handled. It refreshes the header, reloads records
	 * and shows a toast. If a registration id is stored, it marks the id as posted and sends it;
	 * TextUtils.isEmpty also skips a null id. super is called in every case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1111:
				refreshUserInfo();
				if (recordFragment != null) {
					recordFragment.reloadRecords();
				}
				Toast.makeText(this, getString(R.string.login_success),
						Toast.LENGTH_SHORT).show();

				String regId = GcmRegistrar.getRegistrationId(this);
				if (!TextUtils.isEmpty(regId)) {
					SyncPrefs.setRegisterIdPosted(true);
					ApiRequest.registerGcm(regId);
				}
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	/**
	 * Redraws the header on every return to this screen, because coins or login state may have
	 * changed elsewhere.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
		messageHelper.verifyPlayServices();
	}

	/**
	 * Both values are read back in onCreate to pick the tab and category.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("key_current_category", currentCategoryIndex);
		outState.putInt("now_fragment", currentFragmentIndex);
	}
}
