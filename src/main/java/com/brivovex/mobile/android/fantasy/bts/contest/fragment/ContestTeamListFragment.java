/*
 * Loads the teams available for one contest pick and shows them in a list, passing row clicks to
 * the adapter. The contest and the pick come from newInstance arguments. onActivityCreated builds
 * the adapter with an empty list and then calls fetchData. fetchData sends a request keyed by the
 * contest's instance id and pickem game id. Its callback replaces the list and refreshes the
 * adapter. The pending request future is cancelled in onStop and onDestroy, and again before any
 * new load.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivovex.mobile.android.fantasy.bts.contest.adapter.ContestTeamsListAdapter;
import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestTeam;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequest;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * A fragment to display the list of teams
 */
public class ContestTeamListFragment extends ContestsBaseListFragment {
    private static final String CONTEST_KEY = "contest_key";
    private static final String CONTEST_PICK_KEY = "contest_pick_key";

    private Contest mContest;
    private ContestTeamsListAdapter mTeamsListAdapter;
    private ContestsDisplayFragmentListener mContestsDisplayFragmentListener;
    private ContestPick mContestPick;
    /**
     * Starts empty so the adapter has a list to show before the response arrives.
     */
    private List<ContestTeam> mTeamsList = Collections.emptyList();
    private Future<?> mLoadTeamsListFuture;

    public ContestTeamListFragment setContestsDisplayFragmentListener(ContestsDisplayFragmentListener contestsDisplayFragmentListener) {
        mContestsDisplayFragmentListener = contestsDisplayFragmentListener;
        return this;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LogHelper.i(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Neither value is null-checked here; both are expected from newInstance.
        mContest = (Contest) getArguments().getSerializable(CONTEST_KEY);
        mContestPick = (ContestPick) getArguments().getSerializable(CONTEST_PICK_KEY);
        // The listener is handed to the adapter only at this point, so
        // setContestsDisplayFragmentListener must be called before onActivityCreated for clicks to
        // reach it.
        mTeamsListAdapter = new ContestTeamsListAdapter(getActivity(), mContest, mContestPick, mTeamsList).setContestsDisplayFragmentListener(mContestsDisplayFragmentListener);
        mListView.setAdapter(mTeamsListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTeamsListAdapter.onClickView(position);
            }
        });
        setUpActionBar();
        fetchData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLoadTeamsListFuture != null) {
            mLoadTeamsListFuture.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoadTeamsListFuture != null) {
            mLoadTeamsListFuture.cancel(true);
        }
    }

    @Override
    public void fetchData() {
        loadTeamsData();
    }

    /**
     * Runs only while attached. It refreshes the options menu, turns off the custom action bar
     * view, and sets the "Make A Pick" title. Unlike the quick-pick screen, it does not null-check
     * mContestsActivity.
     */
    @Override
    protected void setUpActionBar() {
        if (isAdded()) {
            mContestsActivity.supportInvalidateOptionsMenu();
            mContestsActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mContestsActivity.getSupportActionBar().setDisplayShowCustomEnabled(false);
            mContestsActivity.configureInnerActionBar(mContestsActivity, "Make A Pick", null, null);
        }
    }

    /**
     * Any earlier load is cancelled before the new request starts. An exception while building or
     * starting the request hides progress, and no list update follows.
     */
    private void loadTeamsData() {
        showLoadingProgress();

        if (mLoadTeamsListFuture != null) {
            mLoadTeamsListFuture.cancel(true);
        }

        try {
          DataRequest request = DataRequestFactory.getDataRequest("ContestPickTeamsList");
            request.withUrlParam("instance_id", mContest.getInstanceId())
                    .withUrlParam("pickem_game_id", mContest.getPickemGameId())
                    .setCallback(mLoadTeamsListCallback)
                    .forceRefresh();
            mLoadTeamsListFuture = request.fetchAsync();
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadingProgress();
        }

    }

    /**
     * On success, progress is hidden before parsing. The result must be a JSONObject; a failed
     * cast or parse shows the error view instead. The list is reassigned on the callback's thread,
     * while the adapter update is posted through handler.
     */
    OnResponse mLoadTeamsListCallback = new OnResponse() {

        @Override
        public void success(Object result, Map<?, ?> metadata) {
            LogHelper.i(TAG, "ContestsTeamList data ... " + result.toString());
            hideLoadingProgress();
            try {
                mTeamsList = ContestTeam.getContestTeamListFromJSON((JSONObject) result);
                if(mTeamsList.size() == 0){

                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mTeamsListAdapter.setData(mTeamsList);
                        mTeamsListAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                showErrorView();
            }
        }

        @Override
        public void failure(Exception exception, Map<?, ?> metadata) {
            LogHelper.e(TAG, exception.getMessage());
            showErrorView();
        }
    };


    /**
     * Both values go into the arguments unconditionally; onActivityCreated reads them back without
     * a null check.
     */
    public static ContestTeamListFragment newInstance(Contest contest, ContestPick contestPick) {
        ContestTeamListFragment teamsListFragment = new ContestTeamListFragment();
        Bundle args = new Bundle();
        args.putSerializable(CONTEST_KEY, contest);
        args.putSerializable(CONTEST_PICK_KEY, contestPick);
        teamsListFragment.setArguments(args);

        return teamsListFragment;
    }

}
