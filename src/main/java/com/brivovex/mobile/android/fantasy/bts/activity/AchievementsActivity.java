/*
 * Shows a user's badges and prizes as two swipeable tabs, taking the starting lists from a nested
 * intent bundle such as the one currentUserIntent builds. initialize wraps each list in a fragment
 * inside a FragmentHolder, and AchievementsPagerAdapter serves pages from the shared fragments
 * list. Any activity result starts a points refresh. performRefresh shows a blocking spinner and
 * runs GetPointsTask with pointsResponse as callback. That callback parses the reply, dismisses
 * the spinner and, when prizes come back, swaps in a new prize fragment and makes the pager
 * rebuild.
 */
package com.brivovex.mobile.android.fantasy.bts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.adobe.mobile.Config;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.fragment.ProfileBadgeOverviewFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.ProfilePrizeOverviewFragment;
import com.brivovex.mobile.android.fantasy.bts.model.BadgeModel;
import com.brivovex.mobile.android.fantasy.bts.model.FragmentHolder;
import com.brivovex.mobile.android.fantasy.bts.model.PointsModel;
import com.brivovex.mobile.android.fantasy.bts.model.PrizeModel;
import com.brivovex.mobile.android.fantasy.bts.model.SponsorPrimaryColorModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.PointsResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetPointsTask;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public class AchievementsActivity extends AdWrapperActivity implements ViewPager.OnPageChangeListener {

	/**
	 * @category Constants
	 */
	private static final String TAG = "AchievementsActivity";
	/**
	 * Key of the nested bundle placed in the intent; the badge, prize and flag keys below are read
	 * from inside it, not from the intent's own extras.
	 */
	public static final String KEY_AWARDS_BUNDLE = "AwardsBundle";
	public static final String KEY_BADGES = "Badges";
  public static final String KEY_PRIZES = "Prizes";
  public static final String KEY_IS_LOGGED_IN_USER = "isLoggedInUser";
  public static final String KEY_IS_FROM_LEADER_BOARD = "IsUserFromLeaderBoard";
  public static final int    DISPLAY_PRIZE_DETAIL = 113;
	
	/**
	 * @category Instance Fields
	 */
	boolean isLoggedInUser  = false;
	boolean isFromLeaderBoard  = false;
    ArrayList<BadgeModel> badges = null;
    ArrayList<PrizeModel> prizes = null;
    PointsModel mPointsModel = null;
	/**
	 * List order is tab order: badges first, prizes second; a refresh removes the prize holder and
	 * appends its replacement, which keeps prizes last.
	 */
	ArrayList<FragmentHolder> fragments;	
	ViewPager viewPager;
	AchievementsPagerAdapter pagerAdapter;
	/**
	 * The exact holder instances are kept so a refresh can remove the current prize tab by
	 * identity.
	 */
	FragmentHolder badgesHolder;
	FragmentHolder prizesHolder;
	PagerTabStrip titleStrip;
	private ProgressDialog progressdialog;
	
	/**
	 * Always marks the user as the logged-in one; that flag is later handed to the points parser
	 * during a refresh.
	 */
	public static Intent currentUserIntent(Context context, ArrayList<BadgeModel> badges, ArrayList<PrizeModel> prizes, boolean fromLeaderBoard)
	{
		Intent intent = new Intent(context, AchievementsActivity.class);
		Bundle awardBundle = new Bundle();
		awardBundle.putParcelableArrayList(KEY_BADGES, badges);
		awardBundle.putParcelableArrayList(KEY_PRIZES, prizes);
    awardBundle.putBoolean(KEY_IS_LOGGED_IN_USER, true);
    awardBundle.putBoolean(KEY_IS_FROM_LEADER_BOARD, fromLeaderBoard);
		intent.putExtra(KEY_AWARDS_BUNDLE, awardBundle);
		return intent;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
      // The superclass installs the ad wrapper layout, and the overridden setContentView drops
      // this layout inside its content container, so the views initialize looks up exist by then.
      super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);
        initialize();
    }
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	  super.onPostCreate(savedInstanceState);
	  
	  // Runs in onPostCreate, after initialize has built the pager; icon and background are passed
	  // as null.
	  configureInnerActionBar(this, MessageUtil.getString("label_profile_achievements"), null, null);
	}
  
	private void initialize() {
		
	  Bundle awardBundle = getIntent().getBundleExtra(KEY_AWARDS_BUNDLE);
	  
	  // Without the bundle, badges and prizes stay null and both flags stay false, yet both
	  // fragments are still created from those null lists.
	  if ( awardBundle != null) {
	    badges =  awardBundle.getParcelableArrayList(KEY_BADGES);
	    isLoggedInUser =  awardBundle.getBoolean(KEY_IS_LOGGED_IN_USER);
      prizes =  awardBundle.getParcelableArrayList(KEY_PRIZES);
      isFromLeaderBoard = awardBundle.getBoolean(KEY_IS_FROM_LEADER_BOARD);
	  }
	  
		ProfileBadgeOverviewFragment badgeFragment = ProfileBadgeOverviewFragment.newInstance(badges);
		ProfilePrizeOverviewFragment prizeFragment = ProfilePrizeOverviewFragment.newInstance(prizes);
		
		fragments = new ArrayList<FragmentHolder>();		
		badgesHolder = new FragmentHolder(badgeFragment, MessageUtil.getString("label_achievements_badges"));
		fragments.add(badgesHolder);
		prizesHolder = new FragmentHolder(prizeFragment, MessageUtil.getString("label_achievements_prizes"));
		fragments.add(prizesHolder);
		
		pagerAdapter = new AchievementsPagerAdapter(getSupportFragmentManager());
		
		viewPager = (ViewPager)findViewById(R.id.achievements_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		titleStrip = (PagerTabStrip)findViewById(R.id.pager_titlestrip);
		// setTextSpacing takes pixels, so this spacing does not scale with screen density.
		titleStrip.setTextSpacing(100);
		SponsorPrimaryColorModel sponsorModel = ExtrasHelper.getCachedSponsorPrimaryColorModel(this);
		if(sponsorModel != null)
		{
		  String sponsorColor = sponsorModel.getSponsorPrimaryColor();
		  // Color.parseColor throws IllegalArgumentException on a malformed string; a null color
		  // leaves the indicator at its default.
		  if(sponsorColor != null) titleStrip.setTabIndicatorColor(Color.parseColor(sponsorColor));		
		}
		else
		{
		  LogHelper.e(TAG, "sponsor Primary Color is Null: Setting titlestrip to default");
		  titleStrip.setTabIndicatorColor(getResources().getColor(R.color.SponsorPrimaryColor));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// With an empty back stack any menu item closes the screen; otherwise only home pops a
		// single entry.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		} else {
			if (item.getItemId() == android.R.id.home) {
				getSupportFragmentManager().popBackStack();
			}
		}
		return true;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
        // Lifecycle analytics run only between onResume and onPause.
        Config.collectLifecycleData(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        Config.pauseCollectingLifecycleData();
    }
    
  /* (non-Javadoc)
   * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
   */
  @Override
  public void onPageScrolled(int position, float offset, int offsetPixels) {
    

    
  }

  /* (non-Javadoc)
   * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
   */
  @Override
  public void onPageSelected(int position) {
    

  }

  /* (non-Javadoc)
   * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
   */
  @Override
  public void onPageScrollStateChanged(int arg0) {
    
    
  }
  
  public class AchievementsPagerAdapter extends FragmentStatePagerAdapter
  {

    
    public AchievementsPagerAdapter(FragmentManager fm)
    {
      super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
      LogHelper.i(TAG, "Get Item called");
      // Returns the held fragment instance rather than building a new one, so the fragments in the
      // list are the ones shown.
      return fragments.get(position).getFragment();
    }
    
    @Override
    public int getItemPosition(Object fragment)
    {
      // POSITION_NONE makes every page count as changed on notifyDataSetChanged, so the pager
      // drops the old prize fragment and asks getItem for the replacement.
      return POSITION_NONE;
    }

    @Override
    public int getCount()
    {
      return fragments.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position)
    {
      return fragments.get(position).getPageName();
    }
    
  }
  
  
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
    // Every result, whatever its request code, result code or data, triggers a refresh.
    performRefresh();
  
  }
  
  ///////////////////PERFORM REFRESH METHODS->beg ///////
  OnResponse pointsResponse = new OnResponse()
  {
    
    @Override
    public void onPreExecute() {
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void failure(Exception ex, Map responseData)
    {
      LogHelper.e(TAG, "points request failed: ", ex);
      removeProgress();
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void success(Object results, Map responseData)
    {
      LogHelper.i(TAG, results.toString());
      final PointsResponseParser parser = new PointsResponseParser();
      LogHelper.d(TAG, "returned points response, going to parse...");
      try {
        // The task result is re-read as JSON text from toString; a parse error goes to the catch,
        // which also dismisses the spinner.
        PointsModel model = parser.parse(new EZJSONObject(results.toString()) , isLoggedInUser);
        // The spinner is dismissed before the null check, so a null model still closes it.
        removeProgress();
        if(model != null) {
          prizes = (ArrayList<PrizeModel>) model.getPrizes();
          // A null or empty prize list leaves the current prize tab in place.
          if(prizes != null && prizes.size() > 0) {
            LogHelper.i(TAG, "re-loading prizes");
            ProfilePrizeOverviewFragment prizeFragment = ProfilePrizeOverviewFragment.newInstance(prizes);
            FragmentHolder holder = new FragmentHolder(prizeFragment, MessageUtil.getString("label_achievements_prizes"));
            // Removing by the stored holder and then appending keeps exactly two tabs, with prizes
            // still at index 1.
            fragments.remove(prizesHolder);
            prizesHolder = holder;
            fragments.add(holder);
            pagerAdapter.notifyDataSetChanged();
            
          }
        }
      } catch (JSONException e) {
        LogHelper.e(TAG, "error parsing points...", e);
        removeProgress();
      }
      
    }

  };
  
  
  private void performRefresh()
  {
    showProgress();
    UserIdentity ui = (UserIdentity) IdentityManager.getInstance().getPrimaryIdentity();
    // The GUID from the primary identity's profile is the only argument passed to the points task.
    String userID =  ProfileManager.getInstance().getProfile(ui).getGuid();
    new GetPointsTask(pointsResponse).execute(userID);
    
  }
  private void showProgress()
  {
    // An earlier dialog is dismissed before its reference is replaced, so repeated refreshes never
    // stack spinners.
    if(progressdialog != null)
    {
      progressdialog.dismiss();
    }
    progressdialog = new ProgressDialog(this);
    progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    // Not cancelable, so the spinner stays until the success or failure callback dismisses it.
    progressdialog.setCancelable(false);
    progressdialog.setMessage("Refreshing..");
    progressdialog.setIndeterminate(true);
    progressdialog.show();  
   
  }
  private void removeProgress()
  {
    
    // Dismiss leaves the reference in place; the null check only covers a refresh that never
    // started.
    if(progressdialog != null)
    {
      progressdialog.dismiss();
    }
  }
  
  ////////////////PERFORM REFRESH METHODS -> END///////////
	
}
