/*
 * Shows the user's picks for one contest as a single-section list, with the user's score in the
 * action bar. When the activity is ready, it builds the adapter and wires item taps and the top
 * menu view. It then either requests picks through fetchContestPicks or, if the contest has no
 * user entry, shows a no-picks message. The response callback parses the JSON into ContestPick
 * objects, drops tie-breakers and pushes the rest into the section through the handler. The
 * showScore flag, set by that choice, tells setUpActionBar whether to show the score view with its
 * text or hide and clear it.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.WebViewActivity;
import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.section.ContestsPickSection;
import com.brivovex.mobile.android.fantasy.bts.contest.section.adapter.SectionAdapter;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ContestLeaderBoardFragment extends ContestPicksBaseListFragment {
    /**
     * Starts as an immutable empty list so the section can be built before any data arrives; a
     * successful response replaces it with a new ArrayList instead of adding to it.
     */
    private List<ContestPick> mContestPickList = Collections.emptyList();
    private ContestsPickSection mContestsPickSection;
    private SectionAdapter mContestPicksListAdapter;
    private ContestsDisplayFragmentListener mContestsDisplayFragmentListener;
    protected TextView mTitleTextView;
    protected TextView mSubtitleTextView;
    /**
     * Set in onActivityCreated or fetchData and read by setUpActionBar; it becomes true only once
     * a fetch has started for a contest with user picks.
     */
    private boolean showScore = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActionBarView must already be set when super returns, because the title and subtitle
        // views are looked up inside it; both start blank until a score is shown.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mTitleTextView = (TextView) mActionBarView.findViewById(R.id.title_view);
        mSubtitleTextView = (TextView) mActionBarView.findViewById(R.id.subtitle_view);
        mTitleTextView.setText("");
        mSubtitleTextView.setText("");
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built here, so a listener from setContestsDisplayFragmentListener has to
        // be set before this point to reach the section.
        mContestPicksListAdapter = newSectionAdapter();
        mListView.setAdapter(mContestPicksListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter maps the flat list position to its item and to the position within
                // that item's section, and the item handles the click itself.
                mContestPicksListAdapter.getItem(position).onClickView(mContestPicksListAdapter.getSectionPosition(position));
            }
        });
        mTopMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayLeaderboardWebView();
            }
        });
        // Deciding showScore here, through fetchData or the else branch, ensures the flag is set
        // before setUpActionBar runs below.
        if (mContest.isUserPickEntered()) {
            fetchData();
        } else {
            showScore = false;
            showNoData(MessageUtil.getString("contest_leaderboard_nopicks_submitted"));
        }

        mContestsActivity.supportInvalidateOptionsMenu();
        setUpActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setUpActionBar() {
        super.setUpActionBar();

        // While showScore is false the score view is hidden and its text cleared; otherwise the
        // title reads "Score:" and the subtitle shows the contest's score line.
        if (!showScore) {
            hideScoreView();
        } else {
            showScoreView();
            mTitleTextView.setText("Score:");
            mSubtitleTextView.setText(String.valueOf(mContest.getUserScoreDisplayLine()));
        }
    }

    private void displayLeaderboardWebView() {
        String leaderBoardUrl = mContest.getLeaderBoardUrl();
        // TextUtils.isEmpty treats null and "" alike, so a contest without a leaderboard URL makes
        // both the top menu and the action bar item do nothing.
        if (!TextUtils.isEmpty(leaderBoardUrl)) {
            startActivity(WebViewActivity.newIntent(getActivity(),  "Leaderboard", leaderBoardUrl));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contests_leaderboard;
    }

    @Override
    protected void fetchData() {
        if (mContest.isUserPickEntered()) {
            showLoadingProgress();
            // The flag and the score view are set before the request, so the score header is
            // visible while picks load.
            showScore = true;
            showScoreView();
            fetchContestPicks();
        } else {
            showScore = false;
            showNoData(MessageUtil.getString("contest_leaderboard_nopicks_submitted"));
        }
    }

    @Override
    protected SectionAdapter newSectionAdapter() {
        // The section starts with whatever mContestPickList holds now, normally the empty list;
        // picks arrive later through setData.
        mContestsPickSection = new ContestsPickSection(getActivity(), mContest, mContestPickList, "Pick # Player").setContestsDisplayFragmentsListener(mContestsDisplayFragmentListener);
        SectionAdapter sectionAdapter = new SectionAdapter(Arrays.asList((ContestsPickSection)mContestsPickSection));
        return sectionAdapter;
    }

    @Override
    protected OnResponse newOnResponse() {
        return mContestPicksCallback;
    }

    @Override
    protected int getTopMenuViewId() {
        return R.id.leaderboard_view_holder;
    }

    @Override
    protected int getActionBarLayoutId() {
        return R.layout.widget_contest_score;
    }

    @Override
    protected void onActionBarItemClicked() {
        displayLeaderboardWebView();
    }

    @Override
    protected void showNoData(String message) {
        // Hiding the score view first keeps the score header from showing above a no-data message.
        hideScoreView();
        super.showNoData(message);
    }

    private void showScoreView() {
        // The change is posted to the handler's thread; visibility is only touched when it
        // differs, and a null action bar view is skipped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mActionBarView != null && mActionBarView.getVisibility() != View.VISIBLE) {
                    mActionBarView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void hideScoreView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mActionBarView != null) {
                    mActionBarView.setVisibility(View.GONE);
                }
                // These run even when mActionBarView is null, so onCreateView must have set both
                // text views before this is posted.
                mTitleTextView.setText("");
                mSubtitleTextView.setText("");
            }
        });
    }

    public ContestLeaderBoardFragment setContestsDisplayFragmentListener(ContestsDisplayFragmentListener contestsDisplayFragmentListener) {
        // Returns this for chaining, e.g.
        // newInstance(contest).setContestsDisplayFragmentListener(listener).
        mContestsDisplayFragmentListener = contestsDisplayFragmentListener;
        return this;
    }

    public static ContestLeaderBoardFragment newInstance(Contest contest) {
        ContestLeaderBoardFragment leaderBoardFragment = new ContestLeaderBoardFragment();

        Bundle arguments = new Bundle();
        // The contest is stored in the arguments as a Serializable under "contest_key".
        arguments.putSerializable("contest_key", contest);
        leaderBoardFragment.setArguments(arguments);

        return leaderBoardFragment;
    }

    private OnResponse mContestPicksCallback = new OnResponse() {
        @Override
        public void success(Object data, Map<?, ?> misc) {
            // Progress is hidden on every success; with null data nothing else changes on screen.
            hideLoadingProgress();

            if (data != null) {
                LogHelper.i(TAG, "ContestLeaderBoard data ... " + data.toString());
                try {
                    List<ContestPick> contestPickList = ContestPick.getContestPickListFromJSON((JSONObject) data);

                    // If the parsed list is empty, mContestPickList keeps its previous value.
                    // Example: five parsed picks including one tie-breaker give a four-item list;
                    // getNumberOfPicks only sizes the initial capacity.
                    if (contestPickList.size() > 0) {
                        mContestPickList = new ArrayList<ContestPick>(mContest.getNumberOfPicks());
                        for (ContestPick contestPick : contestPickList) {
                            if (!contestPick.isTieBreaker()) {
                                mContestPickList.add(contestPick);
                            }
                        }
                    }

                    // setData and notifyDataSetChanged are posted together, so the adapter redraws
                    // against the new list.
                    if(mContestPickList.size() > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mContestsPickSection.setData(mContestPickList);
                                mContestPicksListAdapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        showNoDataView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorView();
                }
            }
        }

        @Override
        public void failure(Exception e, Map<?, ?> misc) {
            LogHelper.e(TAG, e.getMessage());
            showErrorView();
        }
    };

}
