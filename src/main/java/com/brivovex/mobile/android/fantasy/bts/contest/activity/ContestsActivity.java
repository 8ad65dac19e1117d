package com.brivovex.mobile.android.fantasy.bts.contest.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.adobe.mobile.Config;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.AdWrapperActivity;
import com.brivovex.mobile.android.fantasy.bts.contest.fragment.ContestsListFragment;
import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;

/**
 * Activity that implements the "Contests" feature. It starts with a
 * {@link com.brivovex.mobile.android.fantasy.bts.contest.fragment.ContestsListFragment}
 * and swaps in the fragments handed to its display listener.
 */
public class ContestsActivity extends AdWrapperActivity {
    public static final String TAG_CONTESTS_LIST_FRAGMENT = ContestsListFragment.class
            .getSimpleName();

    /**
     * The list fragment and the fragments it opens share this listener, so every selection lands
     * in the same container.
     */
    private ContestsDisplayFragmentListener mContestsDisplayFragmentsListener
            = new ContestsDisplayFragmentListener() {
        /**
         * The method is invoked when a given item within a given fragment is selected.
         * Based on the fragment parameter, the activity will swap the current display with
         * the fragment passed in.
         */
        @Override
        public void onShowSelectedItem(Fragment fragment, String tag) {
            // A null fragment is ignored, leaving the current screen in place.
            if(fragment != null) {
                // Added to the back stack so Back returns to the previous fragment rather than
                // leaving the activity.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contestsFragmentContainer, fragment, tag)
                        .addToBackStack(null)
                        .commit();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contests);
        setPlayHavenAdPlacement("contest_landing_launch");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Show the initial "Contests List Fragment"
        if(savedInstanceState == null) {
            showContestsListFragment();
        } else {
            Fragment restored = getSupportFragmentManager()
                    .findFragmentByTag(TAG_CONTESTS_LIST_FRAGMENT);
            if(restored instanceof ContestsListFragment) {
                ((ContestsListFragment) restored)
                        .setContestsDisplayListFragmentListener(mContestsDisplayFragmentsListener);
            }
        }

        // Add a logo to the top
        createLogo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the pause in onPause so lifecycle data is collected only while the activity
        // is in the foreground.
        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();

        // Up behaves exactly like Back. Other items return false without reaching the superclass.
        if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    /********************************************************************************************
     * Helper methods
     ********************************************************************************************/

    public void showContestsListFragment() {
        // Not added to the back stack, so Back from the list closes the activity. This runs on
        // the first onPostCreate, and replaces whatever the container holds with a fresh list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contestsFragmentContainer,
                        ContestsListFragment.newInstance()
                                .setContestsDisplayListFragmentListener(mContestsDisplayFragmentsListener),
                        TAG_CONTESTS_LIST_FRAGMENT)
                .commit();
    }
}
