package com.brivovex.mobile.android.fantasy.bts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.fragment.ProfileBadgeOverviewFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.ProfileFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.ProfilePrizeOverviewFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.ProfileRecentPicksFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.ProfileTopPicksFragment;
import com.brivovex.mobile.android.fantasy.bts.model.BadgeModel;
import com.brivovex.mobile.android.fantasy.bts.model.PointsModel;
import com.brivovex.mobile.android.fantasy.bts.model.PrizeModel;
import com.brivovex.mobile.android.fantasy.bts.model.RecentPickModel;
import com.brivovex.mobile.android.fantasy.bts.model.TopPickModel;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserProfile;

import java.util.ArrayList;

/**
 * This activity houses the view of all individual player profiles. It is used
 * to both show the current user information as well as that of players being
 * viewed via the leaderboard.
 */
public class ProfileActivity extends AdWrapperActivity {

    /**
     * tag for logging
     */
    public static final String TAG = "ProfileActivity";

    /**
     * key for use in ID.
     */
    public static final String KEY_ID = "id";

    /**
     * key for use in from leaderboard.
     */
    public static final String KEY_FROMLEADERBOARD = "isFromLeaderBoard";

    /**
     * the id of the player who's profile is being viewed.
     */
    String mId = null;

    /**
     * true is the user is coming from the leaderboard; false otherwise.
     */
    boolean isFromLeaderBoard = false;

    /**
     * creates an intent that opens the ProfileActivity from the leaderboard.
     * 
     * @param currentActivity
     *            the activity the user is on.
     * @param id
     *            the ID of the player who's profile is to be viewed.
     * 
     * @return the intent for the profile activity.
     */
    public static Intent fromLeaderBoardIntent(final Context currentActivity,
            final String id) {
        // Both extras are always set together. onCreate takes the leaderboard path whenever any
        // extras bundle is present.
        final Intent profileIntent = new Intent(currentActivity,
                ProfileActivity.class);
        profileIntent.putExtra(KEY_ID, id);
        profileIntent.putExtra(KEY_FROMLEADERBOARD, true);
        return profileIntent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        // Only the presence of an extras bundle chooses the branch. A bundle without KEY_ID leaves
        // mId null.
        final Bundle b = getIntent().getExtras();

        // the user is coming from the leaderboard
        if (b != null) {
            mId = b.getString(KEY_ID);
            // getBoolean falls back to false when the key is absent.
            isFromLeaderBoard = b.getBoolean(KEY_FROMLEADERBOARD);

            if (isFromLeaderBoard) {
                // Leaderboard visits turn navigation off and point back to LeadersActivity.
                setNavigation(false);
                setBackActivity(LeadersActivity.class);
            }

        }
        else {
            // were not coming from leaderboard so lets set the current user's
            // profile

            final UserIdentity userIdentity = (UserIdentity) IdentityManager.getInstance()
                    .getPrimaryIdentity();

            // lookup in profile cache
            final UserProfile userProfile = ProfileManager.getInstance().getProfile(userIdentity);
            // The profile is read from a cache that may not be filled yet. Finishing and returning
            // here also skips the ad placement below.
            if (userProfile == null) {
                Log.e(TAG, "userProfile is NULL in ProfileActivity");
                Toast.makeText(this,
                                "profile is not loaded yet, try again in a jiffy", Toast.LENGTH_LONG)
                            .show();
                finish();
                return;
            }
            else {
                // For the current user, the profile guid serves as the player id.
                mId = userProfile.getGuid();
                isFromLeaderBoard = false;
            }
        }

        setPlayHavenAdPlacement("profile_launch");

    }

    @Override
    protected void onResume() {
        // start lifecycle session for adobe analytics
        super.onResume();
        Config.collectLifecycleData(this);
    }

    @Override
    protected void onPause() {
        // stop lifecycle session for adobe analytics
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // This runs after onCreate, so mId has already been set by either branch.
        if (savedInstanceState == null) {
            showProfile();
        }

        // Only show logo if we are showing current user
        if (!isFromLeaderBoard) {
            createLogo();
        }
    }

    /**
     * Shows the profile frag in the fragment container
     */
    public void showProfile() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = null;
        // A fragment already registered under this tag is reused as is, so mId only reaches a
        // newly created one.
        Fragment frgProfile = fragmentManager.findFragmentByTag("ProfileFragment");

        if (frgProfile == null) {
            frgProfile = ProfileFragment.newInstance(mId);
        }

        fragmentTransaction = fragmentManager.beginTransaction();

        // The profile is not put on the back stack, so the back stack count is 0 while it is
        // shown. onOptionsItemSelected relies on this.
        fragmentTransaction.replace(R.id.fragmentContainer, frgProfile, "ProfileFragment");

        fragmentTransaction.commit();
    }

    /**
     * Shows the badge overview fragment in the fragment container.
     * 
     * @param badges
     *            - collection of badges
     */
    public void showBadgeOverview(
            final ArrayList<BadgeModel> badges) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already registered under this tag is reused, and the badges passed in are not
        // applied to it.
        Fragment frgBadgeOverview = fragmentManager
                .findFragmentByTag("ProfileBadgeOverviewFragment");

        if (frgBadgeOverview == null) {
            frgBadgeOverview = ProfileBadgeOverviewFragment.newInstance(badges);
        }

        final FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // replace profile in view by the badge overview fragment
        fragmentTransaction.replace(R.id.fragmentContainer, frgBadgeOverview,
                "ProfileBadgeOverviewFragment");

        // add this frag to the back stack
        fragmentTransaction.addToBackStack(null);

        // Commit the transaction
        fragmentTransaction.commit();
    }

    /**
     * Prompts to show badge overview page.
     * 
     * @param calledFromAchivementsInfo
     *            true if the method was called from the show achievements info panel
     * @param model
     *            - contains all of the data about the player
     */
    public void showBadgeOverview(final boolean calledFromAchivementsInfo, final PointsModel model) {
        if (calledFromAchivementsInfo) {
            // Both casts require getBadges and getPrizes to return ArrayList instances. Any other
            // List type throws ClassCastException.
            showAchievements((ArrayList<BadgeModel>) model.getBadges(),
                    (ArrayList<PrizeModel>) model.getPrizes());
        }
        else {
            // call new method for badge overview
            showBadgeOverview((ArrayList<BadgeModel>) model.getBadges());
        }
    }

    /**
     * Opens the achievements screen.
     * 
     * @param badges
     *            The Collection of badges.
     *            
     * @param prizes
     *            The collection of prizes.
     */
    public void showAchievements(
            final ArrayList<BadgeModel> badges,
            final ArrayList<PrizeModel> prizes) {
        // The leaderboard flag is passed on to the achievements screen.
        final Intent achievementsIntent = AchievementsActivity.currentUserIntent(this, badges,
                prizes, isFromLeaderBoard);

        startActivity(achievementsIntent);
    }

    /**
     * Shows the prize overview fragment in the fragment container.
     * @param prizes - The collection of prizes.
     */
    public void showPrizeOverview(
            final ArrayList<PrizeModel> prizes) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment frgPrizeOverview = fragmentManager
                .findFragmentByTag("ProfilePrizeOverviewFragment");

        // As with badges, an existing fragment keeps its earlier prizes.
        if (frgPrizeOverview == null) {
            frgPrizeOverview = ProfilePrizeOverviewFragment.newInstance(prizes);
        }

        final FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // replace profile in view by the prize overview fragment
        fragmentTransaction.replace(R.id.fragmentContainer, frgPrizeOverview,
                "ProfilePrizeOverviewFragment");

        // add this frag to the back stack
        fragmentTransaction.addToBackStack(null);

        // Commit the transaction
        fragmentTransaction.commit();
    }

    /**
     * Shows the Recent Picks fragment in the container (replacing what's
     * currently there).
     * 
     * @param userPicks
     *            - List of picks
     */
    public void showRecentPicks(final ArrayList<RecentPickModel> userPicks) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment frgRecentPicks = fragmentManager
                .findFragmentByTag("ProfileRecentPicksFragment");

        // An existing fragment keeps its earlier picks, and the list passed in is ignored.
        if (frgRecentPicks == null) {
            frgRecentPicks = ProfileRecentPicksFragment.newInstance(userPicks);
        }

        final FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // replace profile in view by the recent picks fragment
        fragmentTransaction.replace(R.id.fragmentContainer, frgRecentPicks,
                "ProfileRecentPicksFragment");

        // add this frag to the back stack
        fragmentTransaction.addToBackStack(null);

        // Commit the transaction
        fragmentTransaction.commit();
    }

    /**
     * Shows the Top Picks fragment in the container (replacing what's currently
     * there).
     * 
     * @param userPicks
     *            - List of picks
     */
    public void showTopPicks(final ArrayList<TopPickModel> userPicks) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment frgTopPicks = fragmentManager
                .findFragmentByTag("ProfileTopPicksFragment");

        // An existing fragment keeps its earlier picks, and the list passed in is ignored.
        if (frgTopPicks == null) {
            frgTopPicks = ProfileTopPicksFragment.newInstance(userPicks);
        }

        final FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // replace profile in view by the top picks fragment
        fragmentTransaction.replace(R.id.fragmentContainer, frgTopPicks,
                "ProfileTopPicksFragment");

        // add this frag to the back stack
        fragmentTransaction.addToBackStack(null);

        // Commit the transaction
        fragmentTransaction.commit();
    }

    /**
     * Indicates whether this profile is from the leaderboard.
     * @return true if this profile is from the leaderboard.
     */
    public boolean isFromLeaderBoard() {
        return this.isFromLeaderBoard;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // nothing on the back stack: leave the screen when opened from the leaderboard
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // When viewing the current user's own profile with nothing stacked, the item is
            // consumed and nothing happens.
            if (isFromLeaderBoard) {
                finish();
            }
        }
        else {
            // Only home pops, and it removes one overview so the screen returns to the profile.
            if (item.getItemId() == android.R.id.home) {
                getSupportFragmentManager().popBackStack();
            }
        }
        return true;
    }
}
