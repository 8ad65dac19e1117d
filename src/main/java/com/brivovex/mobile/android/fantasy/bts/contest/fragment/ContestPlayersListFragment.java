/*
 * Shows a team's players for a contest pick slot and lets the user add a player to, or remove one
 * from, the contest's saved pick list. onActivityCreated reads the contest, pick and team
 * arguments, builds the adapter wired to the pick listener, and calls fetchData. Players come from
 * ContestsHelper's saved list when it is non-empty. Otherwise they come from a
 * "ContestPickTeamRoster" request whose success handler saves them and rebinds the adapter through
 * the handler. Add and remove go through saveUserPick, which rewrites the stored pick list and
 * then reloads. The "Done" action bar item clears the saved player list for the team and pops two
 * back-stack entries.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.contest.adapter.ContestPlayersListAdapter;
import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPlayer;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestTeam;
import com.brivovex.mobile.android.fantasy.bts.contest.section.view.ContestPlayerSectionView;
import com.brivovex.mobile.android.fantasy.bts.contest.util.ContestsHelper;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestBuilder;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class ContestPlayersListFragment extends ContestsBaseListCustomABFragment {

    private Contest mContest;
    private ContestPick mContestPick;
    private ContestTeam mContestTeam;

    private TextView mTitleTextView;

    private ContestPlayersListAdapter mAdapter;
    /**
     * Starts as an immutable empty list and is later replaced wholesale by the cached or parsed
     * list, never appended to.
     */
    private List<ContestPlayer> mPlayersList = Collections.emptyList();

    private Future<?> mLoadPlayersDataFuture;
    private ContestsDisplayFragmentListener mContestsDisplayFragmentListener;

    /**
     * Passed to the adapter; after a successful save both actions reload through fetchData, but
     * only a failed add shows a toast.
     */
    private ContestPlayerSectionView.ContestPlayerPickItemListener mContestPlayerPickItemListener =
        new ContestPlayerSectionView.ContestPlayerPickItemListener() {

        @Override
        public void onAddContestPlayer(Contest contest, ContestPick contestPick, ContestPlayer player) {
            if (saveUserPick(player, ContestPick.ACTION.ADD)) {
                fetchData();
            }
            else {
                showToastMessage("Unable to Add Pick");
            }
        }

        @Override
        public void onRemoveContestPlayer(Contest contest, ContestPick contestPick, ContestPlayer player) {
            if (saveUserPick(player, ContestPick.ACTION.REMOVE)) {
                fetchData();
            }
        }
    };

    /**
     * Returns false when the saved pick list is empty or a JSONException occurs; otherwise it
     * always writes the list back and returns true, even if no slot matched. ADD fills the first
     * unpicked slot with the player's id, pool, name, descriptor and image. REMOVE resets the slot
     * whose player id matches, ignoring case, to the contest's default lines. For example, with
     * three slots where only the first is picked, ADD fills the second slot and points
     * mContestPick at it.
     */
    private boolean saveUserPick(ContestPlayer player, ContestPick.ACTION action) {

        try {
            List<ContestPick> contestPickList = ContestsHelper.getSavedContestPickList(mContest);

            if (contestPickList.size() > 0) {

                if (action == ContestPick.ACTION.ADD) {

                    //find the first contest pick that is not selected
                    for (ContestPick contestPick : contestPickList) {
                        // If every slot is already picked, nothing changes here, yet the list is
                        // still saved and true returned.
                        if (contestPick.isPicked() == false) {
                            contestPick.setPicked(true);
                            contestPick.setPlayerId(player.getPlayerId());
                            contestPick.setPoolId(player.getPoolId());
                            contestPick.setPickNameLine(player.getPlayerName());
                            contestPick.setPickDescriptorLine(player.getPickDescriptorLine());
                            contestPick.setPlayerImage(player.getPlayerImageUrl());

                            ContestsHelper.saveContestPlayerPick(mContest, player);

                            mContestPick = contestPick;
                            break;
                        }
                    }

                } else if (action == ContestPick.ACTION.REMOVE) {
                    for (ContestPick contestPick : contestPickList) {
                        // Cleared slots hold an empty player id, so they match only a player whose
                        // id is also empty.
                        if (contestPick.getPlayerId().compareToIgnoreCase(player.getPlayerId()) == 0) {
                            // Logs the fragment's current mContestPick, which is reassigned to the
                            // matched slot below, not the slot being removed.
                            LogHelper.d(TAG, "Removing : " + mContestPick.toString());

                            contestPick.setPicked(false);
                            contestPick.setPlayerId("");
                            contestPick.setPoolId("");
                            contestPick.setPickNameLine(mContest.getDefaultPickNameLine());
                            contestPick.setPickDescriptorLine(mContest.getDefaultDescriptionLine());
                            contestPick.setPlayerImage("empty_headshot.jpg");

                            ContestsHelper.removeContestPlayerPick(mContest, player);

                            mContestPick = contestPick;
                            break;
                        }
                    }
                }

                // Runs for both actions, so the stored list always reflects the in-memory edits
                // made above.
                ContestsHelper.saveContestPickList(mContest, contestPickList);


                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, which is why
     * data travels in the arguments bundle built by newInstance.
     */
    public ContestPlayersListFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =super.onCreateView(inflater, container, savedInstanceState);

        // title_view lives in the custom layout from getActionBarLayoutId and is reused as the
        // "Done" control in setUpActionBar.
        mTitleTextView = (TextView) mActionBarView.findViewById(R.id.title_view);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        mContest = (Contest) bundle.getSerializable("contest_key");
        mContestPick = (ContestPick) bundle.getSerializable("contest_pick_key");
        mContestTeam = (ContestTeam)bundle.getSerializable("contest_team_key");

        // The display listener is captured here, so setContestsDisplayFragmentListener must be
        // called before this point for the adapter to see it.
        mAdapter = new ContestPlayersListAdapter(getActivity(), mContest, mContestPick, mContestTeam, mPlayersList)
            .setContestsDisplayFragmentListener(mContestsDisplayFragmentListener)
            .setContestPlayerPickItemListener(mContestPlayerPickItemListener);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row clicks are forwarded by position; the adapter decides what a click on that
                // row does.
                mAdapter.onClickView(i);
            }
        });

        // Loading starts before the action bar is configured; both need the arguments read just
        // above.
        fetchData();

        setUpActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mLoadPlayersDataFuture != null) {
            mLoadPlayersDataFuture.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mLoadPlayersDataFuture != null) {
            mLoadPlayersDataFuture.cancel(true);
        }
    }

    /**
     * Clearing the saved players for this contest and team makes the next visit fetch a fresh
     * roster. The two pops return past this screen and the entry beneath it.
     */
    private void onPlayersSelectionDone(){
        ContestsHelper.clearContestPlayersList(mContest, mContestTeam);
        FragmentManager fragmentManager = getActionBarActivity().getSupportFragmentManager();
        fragmentManager.popBackStack();
        fragmentManager.popBackStack();
    }

    @Override
    protected void setUpActionBar() {

        if (isAdded()) {
            super.setUpActionBar();

            if (mContestsActivity != null) {
                mContestsActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Assumes the team argument is present; its full name becomes the action bar
                // title.
                mContestsActivity.configureInnerActionBar(mContestsActivity, mContestTeam.getFullName(), null, null);
            }

            mTitleTextView.setText("Done");
            mTitleTextView.setTextColor(getResources().getColor(R.color.submit_active_color));
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

    }

    @Override
    protected int getActionBarLayoutId(){
        return R.layout.widget_actionbar_custom_layout;
    }

    @Override
    protected void onActionBarItemClicked() {
        onPlayersSelectionDone();
    }

    @Override
    public void fetchData() {
        // The progress indicator is hidden later, either by the cached-list branch in
        // loadPlayersData or by the request callback.
        showLoadingProgress();

        loadPlayersData();
    }

    private void loadPlayersData() {
        try {
            // A non-empty saved list is shown directly, and the adapter update is posted to the
            // handler; an empty one triggers a network fetch.
            List<ContestPlayer> contestPlayerList = ContestsHelper.getSavedContestPlayersList(mContest, mContestTeam);
            if (contestPlayerList.size() == 0) {
                fetchPlayersData();
            }
            else {
                hideLoadingProgress();

                mPlayersList = contestPlayerList;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(mPlayersList);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also covers the JSONException path. When the saved list was empty this is a second call,
        // and it cancels the future the first call started.
        if (mPlayersList.size() == 0) {
            fetchPlayersData();
        }
    }

    private void fetchPlayersData() {
        // Only the most recent roster request is tracked, so an earlier one is cancelled before it
        // is replaced.
        if (mLoadPlayersDataFuture != null) {
            mLoadPlayersDataFuture.cancel(true);
        }

        try {
            String instanceId = mContest.getInstanceId();
            String pickEmGameId = mContest.getPickemGameId();
            String teamId = mContestTeam.getTeamId();

            // The future is kept for cancellation; the parsed roster is delivered to
            // mLoadContestPlayersDataCallback.
            mLoadPlayersDataFuture = DataRequestBuilder.request("ContestPickTeamRoster")
                    .withUrlParam("instance_id", instanceId)
                    .withUrlParam("pickem_game_id", pickEmGameId)
                    .withUrlParam("team_id", teamId)
                    .setCallback(mLoadContestPlayersDataCallback)
                    .forceRefresh()
                    .fetchAsync();

        }
        catch (Exception e) {
            e.printStackTrace();

            // A failure while building the request hides progress, since no callback will arrive
            // to do it.
            hideLoadingProgress();
        }

    }

    private OnResponse mLoadContestPlayersDataCallback = new OnResponse() {

        @Override
        public void failure(Exception ex, Map<?, ?> tag) {
            LogHelper.e(TAG, ex.getMessage());
            showErrorView();
        }

        @Override
        public void success(Object result, Map<?, ?> tag) {
            LogHelper.i(TAG, "ContestPlayersList Data ... " + result.toString());

            hideLoadingProgress();

            try {
                mPlayersList.clear();
                // A result that is not a JSONObject throws ClassCastException, which the catch
                // below turns into the error view.
                mPlayersList = ContestPlayer.getContestPlayerListFromJSON((JSONObject) result);

                // Only non-empty rosters are cached, so an empty roster is requested again on the
                // next load.
                if (mPlayersList.size() > 0) {
                    ContestsHelper.saveContestPlayersList(mContest, mContestTeam, mPlayersList);
                }

                if (mPlayersList.size() == 0) {
                }

                // A zero delay still queues the rebind on the handler's thread instead of running
                // it inside the callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(mPlayersList);
                        mAdapter.notifyDataSetChanged();
                    }
                }, 0);

            } catch (Exception e) {
                e.printStackTrace();
                showErrorView();
            }
        }
    };

    /**************************************************************************************
     * Fragment Instantiation and instance management
     */
    public static ContestPlayersListFragment newInstance(Contest contest, ContestPick contestPick, ContestTeam contestTeam) {
        ContestPlayersListFragment instance = new ContestPlayersListFragment();

        // These keys must match the ones onActivityCreated reads; all three values are stored as
        // Serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("contest_key", contest);
        bundle.putSerializable("contest_pick_key", contestPick);
        bundle.putSerializable("contest_team_key", contestTeam);

        instance.setArguments(bundle);

        return instance;
    }

    /**
     * Returns this so it can be chained after newInstance; it must be called before
     * onActivityCreated builds the adapter.
     */
    public ContestPlayersListFragment setContestsDisplayFragmentListener(ContestsDisplayFragmentListener listener){
        mContestsDisplayFragmentListener = listener;
        return this;
    }

}
