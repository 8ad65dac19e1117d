/*
 * Shows the leaderboard screens as swipeable tabs in a ViewPager with a title strip. initialize
 * wraps each leaderboard fragment in a FragmentHolder with a localized tab title and fills the
 * shared leaderBoards list, and LeaderboardPagerAdapter reads that list for its page count,
 * fragments and titles. The groups tab is held back until GetGroupsTask reports a non-empty group
 * list; groupsResponse then appends it and notifies the adapter. onPageSelected retries that fetch
 * on every page change while no groups are known. The options menu opens a share chooser or an
 * info web page, and the listener callbacks open profile and player card screens.
 */
package com.brivovex.mobile.android.fantasy.bts.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.fragment.AllTimeLeaderBoardFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.BattingAvgLeaderBoardFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.CurSeasonLeaderBoardFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.FriendLeaderBoardFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupLeaderBoardFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.HitStreakLeaderBoardFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.LeaderBoardFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.PickAvgLeaderBoardFragment;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;
import com.brivovex.mobile.android.fantasy.bts.model.LeaderBoardOrder;
import com.brivovex.mobile.android.fantasy.bts.model.SponsorPrimaryColorModel;
import com.brivovex.mobile.android.fantasy.bts.model.FragmentHolder;
import com.brivovex.mobile.android.fantasy.bts.responseparser.GroupsResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetGroupsTask;
import com.brivovex.mobile.android.fantasy.bts.tracking.FlurryTracker;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own pager listener, so page changes arrive in onPageSelected, and also serves as the
 * hit streak and leaderboard listener whose callbacks appear at the end of the class.
 */
public class LeadersActivity extends AdWrapperActivity implements ViewPager.OnPageChangeListener, HitStreakLeaderBoardFragment.HitStreakListener, LeaderBoardFragment.LeaderBoardListener {
	private static final String TAG = "LeadersActivity";
	
	// The view pager that will host the section contents.
	ViewPager viewPager;

	LeaderboardPagerAdapter pagerAdapter;

	FragmentHolder currentSeasonHolder;
	FragmentHolder highSeasonHolder;
	FragmentHolder battingAvgHolder;
	FragmentHolder pickAvgHolder;
	FragmentHolder allTimeHolder;
	FragmentHolder hitStreakHolder;
	FragmentHolder groupHolder;
	FragmentHolder friendHolder;
	/**
	 * Tab order and tab count come straight from this list. The adapter keeps no copy, so any
	 * change to it must be followed by pagerAdapter.notifyDataSetChanged().
	 */
	ArrayList<FragmentHolder> leaderBoards;

	PagerTabStrip titleStrip;

	/**
	 * Stays null until a groups response parses successfully. Null or empty makes onPageSelected
	 * start another fetch.
	 */
	List<GroupModel> groupList = null;

	/**
	 * Stays null when there is no primary identity; the fragments and the groups task then receive
	 * null.
	 */
	private String user_ipid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_leaders);

		initialize();
	}

	@Override
	protected void onResume() {
        super.onResume();
        // Starts lifecycle data collection for the analytics Config; onPause stops it, so the two
        // calls stay paired.
        Config.collectLifecycleData(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Config.pauseCollectingLifecycleData();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		createLogo();
	}

	private void initialize() {
		// Get the IPID of the current logged in user.
		IdentityManager im = IdentityManager.getInstance();
		UserIdentity userIdentity = (UserIdentity) im.getPrimaryIdentity();
		ProfileManager pm = ProfileManager.getInstance();
		pm.getProfile(userIdentity);

		if (userIdentity != null) {
			user_ipid = userIdentity.getId();
		}

		CurSeasonLeaderBoardFragment curSeasonLeaderBoardFragment = CurSeasonLeaderBoardFragment.newInstance(LeaderBoardOrder.CURRENT, "1", user_ipid);
		CurSeasonLeaderBoardFragment highSeasonLeaderBoardFragment = CurSeasonLeaderBoardFragment.newInstance(LeaderBoardOrder.HIGH, "1", user_ipid);

		// Built now but not added to leaderBoards here; groupsResponse adds its holder only once
		// at least one group exists.
		LeaderBoardFragment groupLeaderBoardFragment = GroupLeaderBoardFragment.newInstance(LeaderBoardOrder.HIGH, "1", user_ipid);

		AllTimeLeaderBoardFragment allTimeLeaderBoardFragment = AllTimeLeaderBoardFragment.newInstance();

		HitStreakLeaderBoardFragment hitStreakLeaderBoardFragment = HitStreakLeaderBoardFragment.newInstance();
		
		LeaderBoardFragment friendLeaderBoardFragment = FriendLeaderBoardFragment.newInstance(LeaderBoardOrder.HIGH, "1", user_ipid);
		
		BattingAvgLeaderBoardFragment battingAvgLeaderBoardFragment = BattingAvgLeaderBoardFragment.newInstance(LeaderBoardOrder.BATTING_AVG, "1", user_ipid);
		
		PickAvgLeaderBoardFragment pickAvgLeaderBoardFragment = PickAvgLeaderBoardFragment.newInstance(LeaderBoardOrder.PICK_AVG, "1", user_ipid);

		leaderBoards = new ArrayList<FragmentHolder>();
		currentSeasonHolder = new FragmentHolder(curSeasonLeaderBoardFragment, MessageUtil.getString("tab_leaderboard_currentseason"));
		highSeasonHolder = new FragmentHolder(highSeasonLeaderBoardFragment, MessageUtil.getString("tab_leaderboard_highseason"));
		battingAvgHolder = new FragmentHolder(battingAvgLeaderBoardFragment, MessageUtil.getString("tab_leaderboard_batting_avg"));
		pickAvgHolder = new FragmentHolder(pickAvgLeaderBoardFragment, MessageUtil.getString("tab_leaderboard_pick_avg"));
		allTimeHolder = new FragmentHolder(allTimeLeaderBoardFragment, MessageUtil.getString("tab_leaderboard_alltime"));
		hitStreakHolder = new FragmentHolder(hitStreakLeaderBoardFragment, MessageUtil.getString("tab_leaderboard_hitstreak"));
		groupHolder = new FragmentHolder(groupLeaderBoardFragment, MessageUtil.getString("tab_leaderboard_groups"));
		friendHolder = new FragmentHolder(friendLeaderBoardFragment, MessageUtil.getString("tab_leaderboard_friends"));

		// Insertion order is the tab order: current season, high season, batting average, pick
		// average, all time, hit streak, friends. Groups, when added later, becomes the eighth and
		// last tab.
		leaderBoards.add(currentSeasonHolder);
		leaderBoards.add(highSeasonHolder);
		leaderBoards.add(battingAvgHolder);
		leaderBoards.add(pickAvgHolder);
		leaderBoards.add(allTimeHolder);
		leaderBoards.add(hitStreakHolder);
		leaderBoards.add(friendHolder);

		// Create the adapter that will return a leaderboard fragment for each
		// of the
		// tabs
		pagerAdapter = new LeaderboardPagerAdapter(getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.leaderboard_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		titleStrip = (PagerTabStrip) findViewById(R.id.leaderboard_pager_titlestrip);
		titleStrip.setTextSpacing(100);

		// Keeps up to three pages on each side of the visible one alive. From the fourth of the
		// seven tabs, all other tabs are retained.
		viewPager.setOffscreenPageLimit(3);
		
		// When the cached model exists but its color is null, the strip keeps its own indicator
		// color. The resource color is applied only when the model itself is missing.
		SponsorPrimaryColorModel model = ExtrasHelper.getCachedSponsorPrimaryColorModel(this);
        if (model != null) {
            String primaryColor = model.getSponsorPrimaryColor();
            if (primaryColor != null) {
            	titleStrip.setTabIndicatorColor(Color.parseColor(primaryColor));
            }
        } else {
        	LogHelper.e(TAG, "sponsor Primary Color is Null: Setting titlestrip to default");
        	titleStrip.setTabIndicatorColor(getResources().getColor(R.color.SponsorPrimaryColor));
        }		

		// First fetch of the user's groups; the result goes to groupsResponse on success or
		// failure.
		GetGroupsTask task = new GetGroupsTask(groupsResponse);
		task.execute(user_ipid);
		
		setPlayHavenAdPlacement("leaderboard_launch");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		// Both menu resources inflate into the same menu, so the info and add-friend buttons
		// appear together.
		inflater.inflate(R.menu.menu_btn_info, menu);
		inflater.inflate(R.menu.menu_btn_addfriend, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    
	    if (id == R.id.menu_btn_addfriend) {
	    	LogHelper.i(TAG, "Add friend click");
	    	try {
	    		// Tracking failures are swallowed so the share intent still launches.
	    		FlurryTracker.trackAppShare();
	    	} catch (Exception e) {
	    	}
	    	// Plain text share with a localized subject and body. CLEAR_WHEN_TASK_RESET clears the
	    	// chooser's target from this task when the task is reset.
	    	Intent intent = new Intent(android.content.Intent.ACTION_SEND).setType("text/plain").
	    			putExtra(android.content.Intent.EXTRA_SUBJECT, MessageUtil.getString("share_subject")).
    		        putExtra(android.content.Intent.EXTRA_TEXT, MessageUtil.getString("share_text_sms")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    	
			startActivity(Intent.createChooser(intent, MessageUtil.getString("label_leaderboard_sharetitle")));
	    } else if (id == R.id.menu_btn_info) {
	    	LogHelper.i(TAG, "Info btn clicked");
	    	
	    	String[] leaderBoardExtra = ExtrasHelper.getLeaderBoardExtra(BTSApplication.getInstance());
	    	// The extra must have at least two entries: index 0 is the page title and index 1 the
	    	// URL. A shorter or null array makes the info button do nothing.
	    	if (leaderBoardExtra != null && leaderBoardExtra.length >= 2) {
	    		try {
		    		FlurryTracker.trackLeaderboardInfo();
		    	} catch (Exception e) {
		    	}
	    		String url = leaderBoardExtra[1];
		    	String title = leaderBoardExtra[0];
		    	Intent intent = new Intent(LeadersActivity.this, WebViewActivity.class);
		    	intent.putExtra("url", url);
		    	intent.putExtra("title", title);
				startActivity(intent);
	    	}
	    }
	        
		// Returns false even for handled items, so the selection is not reported as consumed.
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * If swiped to another fragment, check if groups have been retrieved
	 */
	@Override
	public void onPageSelected(int position) {
		// Local Groups
		if (groupList == null || groupList.size() == 0) {
			
			// Get the IPID of the current logged in user.
			IdentityManager im = IdentityManager.getInstance();
			UserIdentity userIdentity = (UserIdentity) im.getPrimaryIdentity();

			if (userIdentity != null) {
				user_ipid = userIdentity.getId();
			}
			
			// A new task starts on each selection while groups are unknown, so several requests
			// can be in flight at once. The contains check in success keeps repeated responses
			// from adding a second groups tab.
			GetGroupsTask task = new GetGroupsTask(groupsResponse);
			task.execute(user_ipid);
		}
	}

	/**
	 * Shared by every GetGroupsTask started here. Failures are only logged, which leaves groupList
	 * unchanged and the retry in onPageSelected active.
	 */
	OnResponse groupsResponse = new OnResponse() {
		@Override
		public void failure(Exception e, Map<?, ?> headers) {
			LogHelper.e(TAG, "Error getting group list " + e);
			e.printStackTrace();
		}

		@Override
		public void success(Object v, Map<?, ?> headers) {
			LogHelper.i(TAG, "Groups " + v.toString());

			try {
				EZJSONObject json = new EZJSONObject(v.toString());

				GroupsResponseParser parser = new GroupsResponseParser();
				// Replaces groupList on each successful response. If construction or parsing
				// throws, groupList keeps its previous value.
				groupList = parser.parseGroupList(json);

				// A null result from the parser throws here and is caught below, where it is
				// logged like a parse error.
				if (groupList.size() > 0) {
					LogHelper.i(TAG, "Loading groupLeaderBoard");
					// Groups exist, update the adapter
					if (!leaderBoards.contains(groupHolder)) leaderBoards.add(groupHolder);
					// Makes the pager ask getCount again, so the groups tab shows up at the end of
					// the strip.
					pagerAdapter.notifyDataSetChanged();
				} else
					LogHelper.i(TAG, "No groups found.");
			} catch (Exception e) {
				LogHelper.e(TAG, "An error occured trying to parse the group list.");
				e.printStackTrace();
			}
		}
	};

	/**
	 * Hands out the fragment instances created in initialize rather than building new ones in
	 * getItem. Positions map one to one onto leaderBoards indexes.
	 */
	public class LeaderboardPagerAdapter extends FragmentStatePagerAdapter {
		public LeaderboardPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			LogHelper.i(TAG, "Get Item called");
			// Valid positions run from 0 to leaderBoards.size() - 1. This matches getCount as long
			// as the list is only changed before a notifyDataSetChanged call.
			return leaderBoards.get(i).getFragment();
		}

		@Override
		public int getCount() {
			return leaderBoards.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String name = leaderBoards.get(position).getPageName();
			return name;
		}
	}

	/**
	 * Shows each label next to the icon from the ResolveInfo at the same index. The info list must
	 * be at least as long as the label array, and icons load through the activity's package
	 * manager.
	 */
	public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

		private final List<ResolveInfo> mMergedResInfo;

		public ArrayAdapterWithIcon(Context context, String[] menu_items, List<ResolveInfo> merged_res_info) {
			super(context, android.R.layout.select_dialog_item, menu_items);
			this.mMergedResInfo = merged_res_info;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView textView = (TextView) view.findViewById(android.R.id.text1);
			textView.setCompoundDrawablesWithIntrinsicBounds(mMergedResInfo.get(position).loadIcon(getPackageManager()), null, null, null);
			// Converts a 12 dp gap to pixels for the current screen; at a density of 2.0 it
			// becomes 24 pixels.
			textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));
			return view;
		}
	}

	@Override
	public void showMyProfile() {
		LogHelper.i(TAG, "Request to show current profile activity");
		
		IdentityManager id = IdentityManager.getInstance();
		UserIdentity identity = (UserIdentity) id.getPrimaryIdentity();
		
		try {
    		FlurryTracker.trackMyProfile();
    	} catch (Exception e) {
    	}
		
		// Looks up the profile of the primary identity and passes its GUID, while showUserProfile
		// passes the ipid it receives without a lookup.
		startActivity(ProfileActivity.fromLeaderBoardIntent(this, ProfileManager.getInstance().getProfile(identity).getGuid()));
	}

	@Override
	public void showUserProfile(String ipid) {
		LogHelper.i(TAG, "Request to show profile activity with id " + ipid);
		try {
    		FlurryTracker.trackOtherProfile(ipid);
    	} catch (Exception e) {
    	}
		startActivity(ProfileActivity.fromLeaderBoardIntent(this, ipid));
	}

	@Override
	public void showPlayerCard(String playerId) {
		Intent intent = new Intent(this, PlayerCardActivity.class);
		// PlayerCardActivity receives the player under the "playerId" extra key.
		intent.putExtra("playerId", playerId);
		startActivity(intent);
	}
}
