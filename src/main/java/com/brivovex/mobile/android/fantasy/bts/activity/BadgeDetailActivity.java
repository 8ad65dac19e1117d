/*
 * Shows one badge's details in a ProfileBadgeDetailFragment, with the badge passed as a parcelable
 * extra by newInstance. onPostCreate reads the extra and puts the fragment into the content
 * container. The home button finishes the activity.
 */
package com.brivovex.mobile.android.fantasy.bts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.adobe.mobile.Config;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.fragment.ProfileBadgeDetailFragment;
import com.brivovex.mobile.android.fantasy.bts.model.BadgeModel;

public class BadgeDetailActivity extends AdWrapperActivity {

  public static final String KEY_BADGE = "badge";
  public static final String TAG = "BadgeDetailActivity";
	private BadgeModel badgeModel;
	
	/**
	 * Used for launching this activity to show a badge given a BadgeModel.
	 * 
	 * @param ctx the launching context
	 * @param model the badge to show
	 * @return the intent that starts this activity
	 */
	public static Intent newInstance(Context ctx, BadgeModel model)
	{
		Intent intent = new Intent(ctx, BadgeDetailActivity.class);
		intent.putExtra(KEY_BADGE, model);
		return intent;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Through AdWrapperActivity this layout is inflated into the ad frame's content container.
        setContentView(R.layout.activity_badge_detail);
    }
	
	
	@Override
	protected void onPostCreate( Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (getIntent() != null) {
			// Without a badge extra nothing is shown and the container stays empty.
			if (getIntent().getParcelableExtra(KEY_BADGE) != null) {
				badgeModel = getIntent().getParcelableExtra(KEY_BADGE);
				showBadge();
			}
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
	    Config.collectLifecycleData(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    
	    Config.pauseCollectingLifecycleData();
	}
    
	/**
	 * Shows a ProfileBadgeDetailFragment.
	 */
	private void showBadge() {
		// A fragment the manager restores under this tag after recreation is reused, so replacing
		// it with the same tag does not duplicate the badge view.
		Fragment badgeFragment = getSupportFragmentManager().findFragmentByTag("ProfileBadgeDetailFragment");
		
		if (badgeFragment == null) {
			badgeFragment = ProfileBadgeDetailFragment.newInstance(badgeModel);
		}
		
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		tx.replace(R.id.fragmentContainer, badgeFragment, "ProfileBadgeDetailFragment");
		tx.commit();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Every item is reported as handled, though only home has an effect.
		return true;
	}
}
