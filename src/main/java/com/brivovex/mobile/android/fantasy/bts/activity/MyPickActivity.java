/*
 * Shows the user's picks in a MyPickFragment and sends the user on to MakePickActivity or
 * GameInfoActivity. The fragment is rebuilt in onResumeFragments on each resume and uses an
 * optional chosenGameDate extra once. The exception is right after a game-info screen returns,
 * when onActivityResult clears the reload flag for one pass. A streak counter view is inflated in
 * onCreate and placed in the action bar in onPostCreate; tapping it scrolls the fragment to
 * today's pick.
 */
package com.brivovex.mobile.android.fantasy.bts.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.fragment.MyPickFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogDoubleDownFragment;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.model.SponsorPrimaryColorModel;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

/**
 * Hosts the MyPickFragment. Making a pick and viewing game information start from this Activity.
 */
public class MyPickActivity extends AdWrapperActivity implements MyPickFragment.MyPickListener {

    public static final String TAG = "MyPickActivity";
    public static final String DIALOG_FRAGMENT_TAG = "DialogFragment";
    public static final String PICK_FRAGMENT_TAG = "PicksFragment";
    public static final String MATCHUP_FRAGMENT_TAG = "MatchupFragment";
    public static final String RESULT_FRAGMENT_TAG = "ResultFragment";

    /**
     * Inflated without a parent in onCreate and styled there, but attached to the action bar only
     * in onPostCreate.
     */
    View streakCounter = null;

    /**
     * While true, the next onResumeFragments replaces the pick fragment; onActivityResult may
     * clear it for a single resume.
     */
    private boolean reload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picks);

        streakCounter = getLayoutInflater().inflate(R.layout.widget_streakcounter, null);

        // get handle on components necessary to set header text color
        TextView header = (TextView) streakCounter.findViewById(R.id.header);
        TextView streak = (TextView) streakCounter.findViewById(R.id.streak);

        // if available, set primary color based on sponsor
        SponsorPrimaryColorModel sponsorPrimaryColorModel = ExtrasHelper.getCachedSponsorPrimaryColorModel(this);
        // A non-null sponsor color must parse with Color.parseColor; a missing model or color
        // leaves the layout's own header color.
        if(null != sponsorPrimaryColorModel) {
            String color = sponsorPrimaryColorModel.getSponsorPrimaryColor();
            if(null != color) {
                header.setTextColor(Color.parseColor(color));
            }
        }

        header.setText(MessageUtil.getString("label_picks_counterlabel2"));
        if(null != streak) {
            streak.setText(MessageUtil.getString("label_picks_counterdefault"));
        }
    }

    @Override
    protected void onResume() {

        LogHelper.i(TAG, "On Resume Called");
        super.onResume();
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

        createStreakCounter();
        createLogo();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if(reload) {
            MyPickFragment fragment = null;

            // Example: arriving from MakePickActivity with chosenGameDate set builds the fragment
            // for that date. The extra is then removed, so a later resume falls back to the
            // no-argument fragment.
            Bundle extras = getIntent().getExtras();

            if (extras != null && extras.containsKey("chosenGameDate")) {
                fragment = MyPickFragment.newInstance(extras.getString("chosenGameDate"));
                getIntent().removeExtra("chosenGameDate");
            } else {
                fragment = new MyPickFragment();
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // Using replace with a fixed tag keeps exactly one pick fragment findable by
            // PICK_FRAGMENT_TAG, which the streak counter click relies on.
            ft.replace(R.id.fragmentContainer, fragment, PICK_FRAGMENT_TAG);
            ft.commit();

            LogHelper.i(TAG, "Reloading MyPicks");

        } else {

            // Skipping once keeps the existing fragment and its scroll position; the flag goes
            // back to true for later resumes.
            reload = true;
        }
    }


    @Override
    public void showMakePickActivity(PickModel pickModel) {
        // Request code 1 makes onActivityResult leave reload on, so the list is rebuilt when this
        // screen returns.
        startActivityForResult(MakePickActivity.newIntent(this, pickModel), 1);
    }

    @Override
    public void showMatchUpFragment(PickModel pickModel, GameModel gameModel) {

        // Request code 0 marks a game-info screen, whose return skips one rebuild.
        startActivityForResult(GameInfoActivity.newMatchUpIntent(this, pickModel, gameModel, false), 0);
    }

    @Override
    public void showGameResultFragment(PickModel pickModel, GameModel gameModel, boolean isGameDayActive) {
        Intent intent = GameInfoActivity.newResultIntent(this, gameModel, isGameDayActive);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);

    }

    @Override
    public void showDoubleDownDialog(PickModel pickModel) {

        // The flag is cleared before the dialog shows, so the double-down dialog appears at most
        // once until something sets it again. After that, this method goes straight to
        // MakePickActivity.
        if(BTSApplication.isShowDoubleDoubleDown()) {

            BTSApplication.setShowDoubleDown(false);
            DialogDoubleDownFragment.newInstance(pickModel).show(this.getSupportFragmentManager(), DIALOG_FRAGMENT_TAG);

        } else {
            showMakePickActivity(pickModel);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are delivered before onResume, so this decides what the following
        // onResumeFragments does: code 0 keeps the current fragment, and any other code rebuilds
        // it.
        if (requestCode == 0) {
            reload = false;
        } else {
            reload = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, Up included, so none is handled any further.
        if (item.getItemId() == android.R.id.home) {

        }
        return true;
    }

    private void createStreakCounter() {

        LogHelper.i(TAG, "Creating Streak Counter");

        streakCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looks up the fragment added under PICK_FRAGMENT_TAG and scrolls it to today's
                // pick.
                MyPickFragment fragment = (MyPickFragment) getSupportFragmentManager().findFragmentByTag(PICK_FRAGMENT_TAG);
                fragment.scrollToPickModel(fragment.getTodayPickModel());
            }
        });

        // Right-aligns the counter in the action bar's custom-view area.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(streakCounter, params);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    public static final Intent getLaunchIntent(Context context) {

        Intent intent = new Intent(context, MyPickActivity.class);
        // Together these flags bring an existing MyPickActivity back to the top of the task,
        // clearing whatever is above it. If it is already on top, it takes the intent in place.
        intent.addFlags((Intent.FLAG_ACTIVITY_SINGLE_TOP) | (Intent.FLAG_ACTIVITY_CLEAR_TOP));
        return intent;
    }


}
