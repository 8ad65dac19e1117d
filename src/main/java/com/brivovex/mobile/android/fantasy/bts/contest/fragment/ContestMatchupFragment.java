/*
 * Binds the views of a matchup layout for one contest pick: game date, teams and time, two player
 * names and images, and two stat tables for history and season. onCreateView inflates the layout,
 * and initialize looks up every view and fills the column headers from MessageUtil strings.
 * onActivityCreated then reads the contest and pick from the arguments written by newInstance and
 * calls fetchData. fetchData reaches loadMatchupData, which cancels any request held in
 * mLoadMatchupDataFuture; onDestroy cancels it as well. The progress, no-data, error and
 * action-bar hooks are empty here, so none of them changes what is shown.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.contest.activity.ContestsActivity;
import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.Map;
import java.util.concurrent.Future;

public class ContestMatchupFragment extends ContestsBaseFragment {
    private ProgressBar progressBar;
    private View matchUpView;
    private View errorView;
    private TextView matchUpDate;
    private TextView matchUpBatterName;
    private TextView matchUpPitcherName;
    private ImageView matchUpLeftImage;
    private ImageView matchUpRightImage;
    private TextView matchUpTeamVs;
    private TextView matchUpTime;

    /**
     * History table views; headerAB, headerH and headerAVG are shared with the season table and
     * end up pointing at the season table's headers once initialize finishes.
     */
    private TextView matchUpHistoryStatsTitle;
    private TextView headerG_history;
    private TextView headerAB;
    private TextView headerH;
    private TextView headerAVG;
    private TextView headerTHROWS;
    private TextView matchUpHistoryG;
    private TextView matchUpHistoryAB;
    private TextView matchUpHistoryHITS;
    private TextView matchUpHistoryAVG;
    private TextView matchUpHistoryPitches;

    private TextView matchUpSeasonStatsTitle;
    private TextView headerG_season;
    private TextView headerBATS;
    private TextView matchUpSeasonG;
    private TextView matchUpSeasonAB;
    private TextView matchUpSeasonHITS;
    private TextView matchUpSeasonAVG;
    private TextView matchUpSeasonBATS;

    private Button matchupBtn;
    /**
     * Set in onAttach by casting the host activity, so the fragment can only be attached to a
     * ContestsActivity.
     */
    private ContestsActivity mContestsActivity;

    private ContestsDisplayFragmentListener mContestsDisplayFragmentListener;

    /**
     * Filled from the arguments in onActivityCreated, so both are null before that call.
     */
    Contest mContest;
    ContestPick mContestPick;

    /**
     * Handle of a pending matchup request; cancel(true) is used on it, which allows a running task
     * to be interrupted.
     */
    Future<?> mLoadMatchupDataFuture;

    /**
     * On success it hides progress and logs the data's text; on failure it logs the exception
     * message and shows the error view, and both hooks are empty in this class.
     */
    private OnResponse mLoadMatchupDataCallback = new OnResponse() {
        @Override
        public void success(Object data, Map<?, ?> misc) {
            hideLoadingProgress();
            LogHelper.i(TAG, "Loading Matchup Data ..." + data.toString());
        }

        @Override
        public void failure(Exception e, Map<?, ?> misc) {
            LogHelper.e(TAG, e.getMessage());
            showErrorView();
        }
    };

    /**
     * Both models are stored as Serializable under "contest_key" and "contest_pick_key";
     * onActivityCreated reads the same keys, so the fragment must be created here for those reads
     * to succeed.
     */
    public static ContestMatchupFragment newInstance(Contest contest, ContestPick contestPick) {
        ContestMatchupFragment matchupFragment = new ContestMatchupFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("contest_key", contest);
        arguments.putSerializable("contest_pick_key", contestPick);
        matchupFragment.setArguments(arguments);
        return matchupFragment;
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    public ContestMatchupFragment setContestsDisplayFragmentListener(ContestsDisplayFragmentListener contestsDisplayFragmentListener) {
        mContestsDisplayFragmentListener = contestsDisplayFragmentListener;
        return this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a ContestsActivity makes this cast throw ClassCastException.
        mContestsActivity = ((ContestsActivity) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize needs the inflated root as a ViewGroup so it can search it for child views.
        View v = inflater.inflate(getLayoutId(), container, false);
        initialize((ViewGroup) v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() is null when the fragment was not built through newInstance, and these
        // reads would then throw.
        mContest = (Contest) getArguments().getSerializable("contest_key");
        mContestPick = (ContestPick) getArguments().getSerializable("contest_pick_key");

        // Runs on every activity creation, including re-creation after a configuration change.
        fetchData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // A finished or already cancelled future is not affected by cancel.
        if (mLoadMatchupDataFuture != null) {
            mLoadMatchupDataFuture.cancel(true);
        }
    }

    private void initialize(ViewGroup view) {
        progressBar = (ProgressBar) view.findViewById(R.id.matchup_progressbar);
        matchUpView = view.findViewById(R.id.matchup_view);
        matchUpDate = (TextView) view.findViewById(R.id.matchup_gameDate);
        matchUpTeamVs = (TextView) view.findViewById(R.id.matchup_teamVersus);
        matchUpTime =  (TextView) view.findViewById(R.id.matchup_gameTime);
        matchUpBatterName = (TextView) view.findViewById(R.id.matchup_batter_name);
        matchUpPitcherName = (TextView) view.findViewById(R.id.matchup_pitcher_name);
        matchUpLeftImage = (ImageView) view.findViewById(R.id.matchup_batter_image);
        matchUpRightImage = (ImageView) view.findViewById(R.id.matchup_pitcher_image);

        // Both tables reuse the same child ids (header_g, matchup_g and the rest), so each lookup
        // is scoped to its own table to get the right copy.
        ViewGroup historyStatsTable = (ViewGroup) view.findViewById(R.id.matchup_historystats_table);
        headerG_history = (TextView) historyStatsTable.findViewById(R.id.header_g);
        headerAB = (TextView) historyStatsTable.findViewById(R.id.header_ab);
        headerH = (TextView) historyStatsTable.findViewById(R.id.header_h);
        headerAVG = (TextView) historyStatsTable.findViewById(R.id.header_avg);
        headerTHROWS = (TextView) historyStatsTable.findViewById(R.id.header_hand);
        headerG_history.setText(MessageUtil.getString("header_matchup_g_label"));
        headerAB.setText(MessageUtil.getString("header_matchup_ab_label"));
        headerH.setText(MessageUtil.getString("header_matchup_h_label"));
        headerAVG.setText(MessageUtil.getString("header_matchup_avg_label"));
        headerTHROWS.setText(MessageUtil.getString("header_matchup_throws_label"));

        ViewGroup seasonStatsTable = (ViewGroup) view.findViewById(R.id.matchup_seasonstats_table);
        headerG_season = (TextView) seasonStatsTable.findViewById(R.id.header_g);
        // This reassigns headerAB, headerH and headerAVG, so afterwards those fields refer to the
        // season table while the history table keeps the labels already set.
        headerAB = (TextView) seasonStatsTable.findViewById(R.id.header_ab);
        headerH = (TextView) seasonStatsTable.findViewById(R.id.header_h);
        headerAVG = (TextView) seasonStatsTable.findViewById(R.id.header_avg);
        headerBATS = (TextView) seasonStatsTable.findViewById(R.id.header_hand);
        headerG_season.setText(MessageUtil.getString("header_matchup_g_label"));
        headerAB.setText(MessageUtil.getString("header_matchup_ab_label"));
        headerH.setText(MessageUtil.getString("header_matchup_h_label"));
        headerAVG.setText(MessageUtil.getString("header_matchup_avg_label"));
        headerBATS.setText(MessageUtil.getString("header_matchup_bats_label"));


        // Value cells and titles are also looked up per table; the history cell with id
        // matchup_bats is stored as matchUpHistoryPitches.
        matchUpHistoryStatsTitle = (TextView) historyStatsTable.findViewById(R.id.matchup_table_title);
        matchUpHistoryG = (TextView) historyStatsTable.findViewById(R.id.matchup_g);
        matchUpHistoryAB = (TextView) historyStatsTable.findViewById(R.id.matchup_ab);
        matchUpHistoryHITS = (TextView) historyStatsTable.findViewById(R.id.matchup_h);
        matchUpHistoryAVG = (TextView) historyStatsTable.findViewById(R.id.matchup_avg);
        matchUpHistoryPitches = (TextView) historyStatsTable.findViewById(R.id.matchup_bats);

        matchUpSeasonStatsTitle = (TextView) seasonStatsTable.findViewById(R.id.matchup_table_title);
        matchUpSeasonG = (TextView) seasonStatsTable.findViewById(R.id.matchup_g);
        matchUpSeasonAB = (TextView) seasonStatsTable.findViewById(R.id.matchup_ab);
        matchUpSeasonHITS = (TextView) seasonStatsTable.findViewById(R.id.matchup_h);
        matchUpSeasonAVG = (TextView) seasonStatsTable.findViewById(R.id.matchup_avg);
        matchUpSeasonBATS = (TextView) seasonStatsTable.findViewById(R.id.matchup_bats);

        matchupBtn = (Button) view.findViewById(R.id.matchup_pickbtn);

        errorView = view.findViewById(R.id.errorView);

        // Tapping the error view retries the load through fetchData.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchData();
            }
        });
    }

    /**
     * Empty override: showing progress leaves the layout as inflated, and the hooks below behave
     * the same way.
     */
    @Override
    protected void showLoadingProgress() {

    }

    @Override
    protected void hideLoadingProgress() {

    }

    @Override
    protected void showNoDataView() {

    }

    @Override
    protected void showErrorView() {

    }

    @Override
    protected void setUpActionBar() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_matchup;
    }

    @Override
    protected void fetchData() {
        loadMatchupData();
    }

    /**
     * Calls the empty showLoadingProgress, then cancels any request still held in
     * mLoadMatchupDataFuture; no new request is started in this method.
     */
    private void loadMatchupData() {
        showLoadingProgress();
        if (mLoadMatchupDataFuture != null) {
            mLoadMatchupDataFuture.cancel(true);
        }
    }
}
