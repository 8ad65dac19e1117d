/*
 * Presents the screen for choosing one batter pick for a game date: a four-tab pager (top picks,
 * the user's recent picks, a custom list and all players) built from the PickModel in the
 * launching intent. Fragments report back through the listener interfaces this class implements.
 * Confirming a pick starts PickActionTask, and its OnResponse callbacks toggle the progress bar
 * and the isLoading flag that blocks new dialogs. The server reply is parsed for an error type and
 * code. On success, as with the Up and back actions, control returns to MyPickActivity with the
 * formatted game date.
 */
package com.brivovex.mobile.android.fantasy.bts.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.fragment.BatterPickFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.TeamPickFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogConfirmFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogErrorFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogFingerPrintExpiredFragment;
import com.brivovex.mobile.android.fantasy.bts.makeapick.fragments.CustomBatterContainerFragment;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.interfaces.BatterPickListener;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.model.SponsorPrimaryColorModel;
import com.brivovex.mobile.android.fantasy.bts.model.FragmentHolder;
import com.brivovex.mobile.android.fantasy.bts.task.PickActionTask;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.util.PickError;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.identity.Identity;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public class MakePickActivity extends AdWrapperActivity implements ViewPager.OnPageChangeListener, TeamPickFragment.TeamFragmentListener,
        DialogConfirmFragment.DialogConfirmListener, BatterPickListener {

    /**
     * Key under which newIntent stores the PickModel and onCreate reads it back, so the model must
     * be storable as an intent extra.
     */
    public static final String EXTRA_PICK_MODEL = "pickModel";
    public static final String TAG = "MakePick";

    /**
     * Tab titles are looked up once, when the class is initialized, so they keep whatever
     * MessageUtil returned at that moment.
     */
    private static String TOPPICKS_TAB_TITLE = MessageUtil.getString("tab_makepick_toppicks");
    private static String MYRECORD_TAB_TITLE = MessageUtil.getString("tab_makepick_myrecord");
    private static String AllPLAYERS_TAB_TITLE = MessageUtil.getString("tab_makepick_allplayers");
    private static String CUSTOM_TAB_TITLE = MessageUtil.getString("tab_makepick_custom");
    private static String TEAMROSTER_FRAGMENT = "TeamRosterFragment";
    private static String DIALOG_FRAGMENT = "DialogFragment";
    private static String DIALOG_ERROR_FRAGMENT = "DialogErrorFragment";
    private PickModel mPickModel;

    private ProgressBar progressBar;
    SwipePagerAdapter pagerAdapter;
    ViewPager viewPager;
    PagerTabStrip titleStrip;
    /**
     * Each holder pairs a fragment with its tab title. leaderBoards keeps them in tab order (0 top
     * picks, 1 my record, 2 custom, 3 all players), and the adapter reads that list directly.
     */
    FragmentHolder topPicksHolder;
    FragmentHolder myRecordHolder;
    FragmentHolder customHolder;
    FragmentHolder allPlayersHolder;
    ArrayList<FragmentHolder> leaderBoards;
    private static final String TYPE_SUCCESS = "success";


    /**
     * The game date reformatted from the pick model's yyyy-MM-dd value. It stays empty when no
     * model arrives, and it is forwarded as chosenGameDate whenever this screen returns to
     * MyPickActivity.
     */
    private String gameDate = "";
    /**
     * isLoading is true while a pick submission is in flight, and isDialogOpen while the confirm
     * dialog is shown; either one makes the dialog-opening methods do nothing.
     */
    boolean isLoading = false;
    boolean isDialogOpen = false;
    /**
     * Set when the all-players tab shows a single team's roster instead of the team list, so
     * onPageSelected knows to put the team list back.
     */
    Boolean team_player_list_loaded = false;

    /**
     * Reacts to an expired sign-in by broadcasting the app's logout action from this activity's
     * context.
     */
    private DialogFingerPrintExpiredFragment.FingerPrintExpiredListener mFingerPrintExpiredListener = new DialogFingerPrintExpiredFragment.FingerPrintExpiredListener() {
        @Override
        public void onFingerPrintExpired() {

            Intent localIntent = new Intent();
            localIntent.setAction("com.brivovex.mobile.android.fantasy.bts.ACTION_LOGOUT");
            MakePickActivity.this.sendBroadcast(localIntent);
        }
    };

    /**
     * Builds the launch intent that carries the pick model; FLAG_ACTIVITY_CLEAR_TOP finishes any
     * activities above an existing MakePickActivity in the task.
     */
    public static Intent newIntent(Context context, PickModel pickModel) {

        Intent intent = new Intent(context, MakePickActivity.class);
        intent.putExtra(EXTRA_PICK_MODEL, pickModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setNavigation(false);
        setContentView(R.layout.activity_makepick);


        progressBar = (ProgressBar) findViewById(R.id.makepick_progressbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Every pager step depends on launch extras; without them the pager is never set up and
        // only an error is logged.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mPickModel = (PickModel) bundle.get(MakePickActivity.EXTRA_PICK_MODEL);
            if (null != mPickModel) {
                gameDate = BTSUtil.format_TO_MM_dd_YYYY("yyyy-MM-dd", mPickModel.getGameDate());


            }
            // "20" is passed as a string argument to both list fragments, and the recent-picks
            // list also needs the signed-in user's id from the primary identity.
            BatterPickFragment topPicksFragment = BatterPickFragment.newTopPickListInstance(mPickModel, "20");
            Identity mUser = IdentityManager.getInstance().getPrimaryIdentity();
            BatterPickFragment myRecordFragment = BatterPickFragment.newRecentPickListInstance(mPickModel, "20", mUser.getId());
            TeamPickFragment teamRosterPickFragment = TeamPickFragment.newInstance(mPickModel);
            CustomBatterContainerFragment customBatterListFragment = CustomBatterContainerFragment.newInstance(mPickModel);

            leaderBoards = new ArrayList<FragmentHolder>();
            topPicksHolder = new FragmentHolder(topPicksFragment, TOPPICKS_TAB_TITLE);
            myRecordHolder = new FragmentHolder(myRecordFragment, MYRECORD_TAB_TITLE);
            customHolder = new FragmentHolder(customBatterListFragment, CUSTOM_TAB_TITLE);
            allPlayersHolder = new FragmentHolder(teamRosterPickFragment, AllPLAYERS_TAB_TITLE);

            leaderBoards.add(topPicksHolder);
            leaderBoards.add(myRecordHolder);
            leaderBoards.add(customHolder);
            leaderBoards.add(allPlayersHolder);

            pagerAdapter = new SwipePagerAdapter(getSupportFragmentManager());
            viewPager = (ViewPager) findViewById(R.id.leaderboard_pager);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);

            titleStrip = (PagerTabStrip) findViewById(R.id.leaderboard_pager_titlestrip);
            titleStrip.setTextSpacing(100); //Increase the Spacing with value of 100

            // With four pages, a limit of 4 keeps every tab's fragment alive off screen, so
            // swiping never destroys and rebuilds one.
            viewPager.setOffscreenPageLimit(4);

            // if we have a leaderboard to restore, do it now
            if(null != savedInstanceState && savedInstanceState.containsKey("currentTab")) {
                // Restores the tab saved by onSaveInstanceState, defaulting to the first tab.
                int currentTab = savedInstanceState.getInt("currentTab", 0);
                viewPager.setCurrentItem(currentTab);
            }


            // A cached sponsor color must be a string Color.parseColor accepts, such as #RRGGBB,
            // or it throws. When the model exists but carries no color, the strip keeps its own
            // default rather than the resource color used when no model is cached.
            SponsorPrimaryColorModel mSponsor_primary_color_model = ExtrasHelper.getCachedSponsorPrimaryColorModel(this);
            if (mSponsor_primary_color_model != null) {
                String sponsorPrimaryColor = mSponsor_primary_color_model.getSponsorPrimaryColor();
                if (sponsorPrimaryColor != null) {
                    titleStrip.setTabIndicatorColor(Color.parseColor(sponsorPrimaryColor));
                }
            } else {
                LogHelper.e(TAG, "sponsor Primary Color is Null: Setting titlestrip to default");
                titleStrip.setTabIndicatorColor(getResources().getColor(R.color.SponsorPrimaryColor));
            }
        } else {

            LogHelper.e(TAG, "Date not found");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up opens MyPickActivity with the game date instead of finishing; returning true consumes
        // every menu item, not only Up.
        if (item.getItemId() == android.R.id.home) {
            Intent myPickIntent = new Intent(this, MyPickActivity.class);
            myPickIntent.putExtra("chosenGameDate", gameDate);
            myPickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myPickIntent);

        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate, so gameDate is already set (or still empty) when the action bar
        // title is formatted from it.
        String pickDate = BTSUtil.formatMakePickDate(gameDate);

        configureInnerActionBar(this, pickDate, null, null);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // go ahead and save the leaderboard state
        LogHelper.i(TAG, "Saving currentTab=" + viewPager.getCurrentItem());
        // Read back in onCreate under the same "currentTab" key.
        savedInstanceState.putInt("currentTab", viewPager.getCurrentItem());
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * When the custom tab (index 2) is selected after a roster was opened, slot 3 gets a fresh
     * team-list fragment and the adapter is told to refresh, so the all-players tab shows the team
     * list again. The flag is then cleared, so this happens once per roster view.
     */
    @Override
    public void onPageSelected(int position) {
        //Reload All players tab only if user forces to refresh
        if(position == 2 && team_player_list_loaded) {
            //Reload all players fragment to avoid conflicts with swipe fragment holder.
            TeamPickFragment teamRosterPickFragment = TeamPickFragment.newInstance(mPickModel);
            allPlayersHolder = new FragmentHolder(teamRosterPickFragment, AllPLAYERS_TAB_TITLE);
            leaderBoards.set(3, allPlayersHolder);
            pagerAdapter.notifyDataSetChanged();
            team_player_list_loaded = false;
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }


    private static View createTabView(final Context context, final String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_tablayout, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(title);
        return view;
    }

    /**
     * Called by the team list when a game is chosen. It swaps slot 3 for a roster list of that
     * game's batting team and sets the flag that onPageSelected checks. The log line dereferences
     * the batter team and pitcher models, so the game model must carry both.
     */
    @Override
    public void showTeamRoaster(PickModel pickModel, GameModel gameModel) {
        String gameId = gameModel.getGameId();


        LogHelper.i(TAG, "Showing team roster for: " + gameModel.getBatterTeamModel().getTeamId() + " on date " + gameModel.getGameDate() + " pitcherId " + gameModel.getPitcherModel().getPitcherId() + " gameId " + gameId);

        BatterPickFragment teamRosterPickFragment = BatterPickFragment.newTeamRosterListInstance(pickModel, gameModel);
        allPlayersHolder = new FragmentHolder(teamRosterPickFragment, AllPLAYERS_TAB_TITLE);
        leaderBoards.set(3, allPlayersHolder);
        pagerAdapter.notifyDataSetChanged();
        team_player_list_loaded = true;


    }

    @Override
    public void showBatterMatchUp(GameModel gameModel) {

        // Opens the match-up screen for the chosen game, passing the current pick model along.
        startActivity(GameInfoActivity.newMatchUpIntent(this, mPickModel, gameModel, true));

    }

    @Override
    public void showConfirmPickDialog(GameModel gameModel) {

        // Blocks a second confirm dialog, and any confirm while a submission is running. Type 0 is
        // handed to the dialog and comes back in confirmAction.
        if (!isLoading && !isDialogOpen) {
            DialogConfirmFragment.newInstance(0, gameModel).show(this.getSupportFragmentManager(), DIALOG_FRAGMENT);
            isDialogOpen = true;
        }

    }

    // Confirm Pick.
    @Override
    public void confirmAction(int type, GameModel gameModel) {

        // This local gameDate shadows the field: the request uses the game model's own date
        // string, while the reformatted field stays as it was for navigation.
        String gameDate = gameModel.getGameDate();
        String gameId = gameModel.getGameId();
        String playerId = gameModel.getBatterModel().getBatterId();

        LogHelper.i(TAG, "Submitting pick for gameDate " + gameDate + " playerId " + playerId + " gameId " + gameId);

        // The first element names the pick service action; the rest follow as date, game id and
        // batter id, in the order PickActionTask receives them.
        String params[] = {"bts.make_pick", gameDate, gameId, playerId};
        PickActionTask pickActionTask = new PickActionTask(pickActionResponse);
        // Both branches hand the same params to the task; the second goes through the New Relic
        // AsyncTask wrapper so the run is tracked.
        if (!(pickActionTask instanceof AsyncTask)) {
            pickActionTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) pickActionTask, params);
        }

        // The dialog has closed by the time it reports confirmation, so the flag is cleared even
        // though the request is still running.
        isDialogOpen = false;

        SharedPreferences sharedPreferences = BTSApplication.getDefaultSharedPreference();
        // Copies the stored "saved_position" into "restored_position", using 0 when nothing was
        // saved.
        int saved_position = sharedPreferences.getInt("saved_position", 0);
        sharedPreferences.edit().putInt("restored_position", saved_position).commit();

    }

    // Cancel Pick.
    @Override
    public void cancelAction() {
        isDialogOpen = false;
    }

    // Show duplicate pick dialog
    @Override
    public void showDuplicatePickDialog() {

        // Shows the duplicate-pick error only when no submission is running and no confirm dialog
        // is open.
        if (!isLoading && !isDialogOpen) {

            DialogErrorFragment.newInstance().show(this.getSupportFragmentManager(), DIALOG_ERROR_FRAGMENT);
        }

    }

    // Handles the result of submitting a pick.
    OnResponse pickActionResponse = new OnResponse() {
        @Override
        public void onPreExecute() {
            // Set before the request runs, so the confirm and duplicate dialogs stay blocked until
            // success or failure clears it.
            isLoading = true;
            showLoading();
        }

        @Override
        public void failure(Exception error, Map<?, ?> info) {
            LogHelper.e(TAG, "pickActionResponse Exception: " + error);
            isLoading = false;
            removeLoading();
            // A ConnectException gets the cannot-connect message; every other exception gets the
            // generic one.
            if (error instanceof ConnectException) {
                showError(MessageUtil.getString("pickService_CannotConnect"));
            } else {
                showError(MessageUtil.getString("pickService_UnknownError"));
            }

            error.printStackTrace();
        }

        @Override
        public void success(Object object, Map<?, ?> info) {
            LogHelper.i(TAG, "pickActionResponse: " + object);
            isLoading = false;
            removeLoading();
            // A reply that parses but reports an error type keeps the user on this screen with a
            // message; only an error-free reply leaves for MyPickActivity.
            boolean errorOccured = checkForErrors(object.toString());


            // Go back to My Picks only if the pick service reported no errors
            if (!errorOccured) {
                Intent myPickIntent = new Intent(MakePickActivity.this, MyPickActivity.class);
                myPickIntent.putExtra("chosenGameDate", gameDate);
                myPickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myPickIntent);

            }
        }

    };

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void removeLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // Pops fragment back-stack entries first. With none left, back opens MyPickActivity with
        // the game date instead of simply finishing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            Intent myPickIntent = new Intent(this, MyPickActivity.class);
            myPickIntent.putExtra("chosenGameDate", gameDate);
            myPickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myPickIntent);
        }
    }


    /**
     * Feeds the pager straight from leaderBoards, so a tab's content is replaced by changing that
     * list and calling notifyDataSetChanged.
     */
    public class SwipePagerAdapter extends FragmentStatePagerAdapter {


        public SwipePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return leaderBoards.get(position).getFragment();

        }


        @Override
        public int getCount() {
            return leaderBoards.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return leaderBoards.get(position).getPageName();
        }

        @Override
        public int getItemPosition(Object object) {
            // Objects equal to the top-picks or my-record holder keep their place. Anything else
            // is reported as POSITION_NONE, so on notifyDataSetChanged the pager discards that
            // page and asks getItem for it again.
            return ((topPicksHolder.equals(object)) || (myRecordHolder.equals(object))) ? (POSITION_UNCHANGED) : (POSITION_NONE);
        }

    }


    /**
     * Parses the service reply. For example, {"root":{"response":{"type":"error","code":"7"}}}
     * yields type "error" and code 7; the text is looked up through PickError, shown, and true is
     * returned. A reply with type "success", with no type, or with neither a root nor a response
     * key returns false.
     */
    private boolean checkForErrors(String object) {
        boolean errorOccured = false;
        String errorDescription = null;
        try {
            EZJSONObject jsonObject = new EZJSONObject(object);
            if (jsonObject.has("root") || jsonObject.has("response")) {
                // JSON Object received.
                String type = jsonObject.pathObject("root.response").optString("type", null);
                String errorCode = jsonObject.pathObject("root.response").optString("code", null);
                if (!TextUtils.isEmpty(errorCode)) {
                    errorDescription = PickError.getError(Integer.parseInt(errorCode));
                }
                // Any type other than "success", compared case-insensitively, counts as an error.
                // A missing code leaves the description null, which showError replaces with the
                // generic message.
                if (null != type && (type.equalsIgnoreCase("error") || !TYPE_SUCCESS.equalsIgnoreCase(type))) {
                    showError(errorDescription);
                    errorOccured = true;
                }
            }

        } catch (JSONException e) {
            // An unparseable reply counts as a failure: a toast is shown here, then showError
            // shows the same generic message.
            Toast.makeText(this, MessageUtil.getString("pickService_UnknownError"), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            showError(MessageUtil.getString("pickService_UnknownError"));
            errorOccured = true;
        }

        return errorOccured;
    }

    private void showError(String errorMessage) {

        // A null or empty message falls back to the generic error text.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = MessageUtil.getString("pickService_UnknownError");
        }


        // A message that matches the not-logged-in text, ignoring case, opens the expired-session
        // dialog instead of a toast.
        if (PickError.ERR_NOT_LOGGED_IN.getErrorText().compareToIgnoreCase(errorMessage) == 0) {
            showFingerPrintExpiredFragment("Error", errorMessage);

        } else {

            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();

        }
    }

}
