/*
 * Shows a contest's picks as a list the user can fill, clear or submit. Picks and quick-pick
 * options are read from storage through ContestsHelper or fetched over the network. Fetched picks
 * are split into regular picks and tie-breakers, saved, and then shown through one
 * ContestsPickSection inside a SectionAdapter. Tapping the action-bar "Submit" title starts a
 * chain: if picks are missing and no quick-pick choice is saved, the quick-picks screen opens;
 * otherwise, when push notifications are off, push settings are posted first and submission
 * follows only a "success" reply. After a successful submit the saved picks are cleared and the
 * data is loaded again. Callbacks post their UI changes through handler, and the four in-flight
 * requests are cancelled in onStop and onDestroy.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.contest.fragment.dialog.ContestDialogConfirmFragment;
import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestQuickPick;
import com.brivovex.mobile.android.fantasy.bts.contest.section.ContestsPickSection;
import com.brivovex.mobile.android.fantasy.bts.contest.section.adapter.SectionAdapter;
import com.brivovex.mobile.android.fantasy.bts.contest.section.view.ContestPickItemSectionView;
import com.brivovex.mobile.android.fantasy.bts.contest.util.ContestsHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequest;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited mContest, mContestPickList, mContestsPickSection, mListView,
 * mTopMenuView, mActionBarView, handler and the loading and error helpers, which this class drives
 * but does not declare.
 */
public class ContestPickListFragment extends ContestPicksBaseListFragment {

    /**
     * Created in onActivityCreated before the first fetchData, because every load path ends by
     * calling notifyDataSetChanged on it.
     */
    private SectionAdapter mContestPicksListAdapter;
    /**
     * Starts as an immutable empty list. updateLists replaces it with an ArrayList, and
     * loadContestPicks may replace it with the saved tie-breaker list.
     */
    private List<ContestPick> mTieBreakerList = Collections.emptyList();
    /**
     * Passed to ContestQuickPicksFragment whenever that screen opens. While it is empty,
     * loadContestQuickPicks asks the network again.
     */
    private List<ContestQuickPick> mContestQuickPickList = Collections.emptyList();
    private ContestsDisplayFragmentListener mContestsDisplayFragmentListener;
    private TextView mTitleTextView;
    /**
     * Count of picks that have a player, from ContestsHelper. setSubmitButtonState compares it
     * with mContest.getNumberOfPicks() to enable Submit.
     */
    private int numPlayersPicks;

    /**
     * The futures are kept so a new request can cancel the previous one of the same kind, and so
     * the lifecycle callbacks can cancel whatever is still running.
     */
    Future<?> mContestPicksFuture;
    Future<?> mContestQuickPicksFuture;
    private Future<?> mSubmitPickFuture;
    private Future<?> mPushFuture;
    /**
     * Set true when a submit starts and set false again after submitPicks runs or after the reset
     * dialog is confirmed.
     */
    private boolean isUserSubmitting = false;
    boolean isDialogOpen = false;
    /**
     * Starts true, so the first load always goes to the network even when saved picks exist. The
     * picks callback clears it on success, so later fetchData calls can reuse the saved list.
     */
    private boolean mustRefreshContestPicks = true;
    /**
     * Starts false, so saved quick picks are reused at once. It is cleared again after each
     * successful quick-picks fetch.
     */
    private boolean mustRefreshContestQuickPicks = false;

    /**
     * Handed to ContestsPickSection in newSectionAdapter. It receives the per-row actions: make,
     * edit, view and remove a pick.
     */
    private ContestPickItemSectionView.ContestPickItemListener mContestPickItemListener = new ContestPickItemSectionView.ContestPickItemListener() {
        @Override
        public void onShowContestPickMakePick(Contest contest, ContestPick contestPick) {
            //Used to launch ContestTeamListFragment for the selected pick
            ContestTeamListFragment fragment = ContestTeamListFragment.newInstance(contest, contestPick)
                    .setContestsDisplayFragmentListener(mContestsDisplayFragmentListener);

            // The team list fragment is built even with no listener, but it is shown only through
            // the listener.
            if (mContestsDisplayFragmentListener != null) {
                mContestsDisplayFragmentListener.onShowSelectedItem(fragment, "ContestTeamListFragment");
            }
        }

        @Override
        public void onShowContestPickEditPick(Contest contest, ContestPick contestPick) {
            //do nothing
        }

        @Override
        public void onShowContestPickViewPick(Contest contest, ContestPick contestPick) {
            //do nothing
        }

        @Override
        public void onRemoveContestPick(Contest contest, ContestPick contestPick) {
            // removeContestPick returns true once the edited list is saved. Because
            // mustRefreshContestPicks is normally false by then, this fetchData shows the edited
            // saved list without a network call.
            if (removeContestPick(contest, contestPick)) {
                fetchData();
            }
        }
    };

    /**
     * Package-private, and newOnResponse returns it as the response handler for pick-list
     * requests.
     */
    OnResponse mContestPicksCallback = new OnResponse() {

        @Override
        public void failure(Exception e, Map<?, ?> headerMap) {
            LogHelper.e(TAG, e.getMessage());
            showErrorView();
        }

        @Override
        public void success(Object data, Map<?, ?> headerMap) {
            // Any successful reply clears the refresh flag, even null data or data that fails to
            // parse, so the next fetchData may use the saved list.
            mustRefreshContestPicks = false;
            hideLoadingProgress();
            // With null data the loading indicator is hidden but the lists and the view stay as
            // they were.
            if (data != null) {
                LogHelper.i(TAG, "ContestPicksList data .... " + data.toString());
                try {
                    // The reply is cast to JSONObject. A reply of another type throws, and the
                    // catch below turns that into the error view.
                    List<ContestPick> contestPickList = ContestPick.getContestPickListFromJSON((JSONObject) data);
                    updateLists(contestPickList);

                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorView();
                }
            }
        }
    };

    /**
     * A failure here is only logged, so the quick-pick menu stays hidden unless saved quick picks
     * were already found.
     */
    private OnResponse mContestQuickPicksCallback = new OnResponse() {

        @Override
        public void failure(Exception e, Map<?, ?> headerMap) {
            LogHelper.e(TAG, e.getMessage());
        }

        @Override
        public void success(Object data, Map<?, ?> headerMap) {
            LogHelper.i(TAG, "ContestQuickPick Data ... " + data.toString());
            mustRefreshContestQuickPicks = false;
            try {
                mContestQuickPickList = ContestQuickPick.getContestQuickPickListFromJSON((JSONObject) data);

                // An empty result is neither saved nor used to show the menu, so the menu stays
                // GONE as set in onActivityCreated.
                if (mContestQuickPickList.size() > 0 && mContest != null) {
                    ContestsHelper.saveContestQuickPickList(mContest, mContestQuickPickList);
                    // The visibility change is posted through handler rather than applied in the
                    // callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTopMenuView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Confirming the reset dialog clears the saved picks before the quick-picks screen opens, so
     * the quick-pick result replaces them. Cancelling only clears isDialogOpen.
     */
    private ContestDialogConfirmFragment.ContestDialogConfirmListener mContestDialogConfirmListener = new ContestDialogConfirmFragment.ContestDialogConfirmListener() {
        @Override
        public void confirmAction() {
            isUserSubmitting = false;
            ContestsHelper.clearContestPickList(mContest);
            showContestQuickPickFragment();
        }

        @Override
        public void cancelAction() {
            isDialogOpen = false;
        }
    };

    /**
     * Fluent setter. It must be called before onActivityCreated, because newSectionAdapter passes
     * the current value to the section at that point.
     */
    public ContestPickListFragment setContestsDisplayFragmentsListener(ContestsDisplayFragmentListener listener) {
        mContestsDisplayFragmentListener = listener;
        return this;
    }

    /**
     * Handles the push-settings post made before submitting. Only a reply whose type matches
     * "success" (ignoring case) goes on to submitPicks, posted through handler. Any other reply
     * hides the progress indicator and ends the chain.
     */
    private OnResponse mPushCallback = new OnResponse() {
        @Override
        public void failure(Exception e, Map<?, ?> headerMap) {
            String ss = "Error " + e.getMessage();
            showToastMessage(ss);
            hideLoadingProgress();
        }

        @Override
        public void success(Object data, Map<?, ?> headerMap) {
            String returnType = ContestsHelper.getResponseType(data.toString());
            LogHelper.e(TAG, "returnType == " + returnType);

            if (returnType.compareToIgnoreCase("success") == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        submitPicks();
                    }
                });
            } else {
                LogHelper.e(TAG, "Push Failed");
                hideLoadingProgress();
            }
        }
    };

    /**
     * Handles the pick submission reply. The loading indicator is hidden first, whatever the
     * outcome.
     */
    private OnResponse mSubmitPickCallback = new OnResponse() {

        @Override
        public void failure(Exception e, Map<?, ?> headerMap) {
            LogHelper.e(TAG, e.getMessage());
            showToastMessage("Error " + e.getMessage());
            hideLoadingProgress();
        }

        @Override
        public void success(Object data, Map<?, ?> headerMap) {
            LogHelper.i(TAG, "SubmitPickDataResult ... " + data.toString());
            hideLoadingProgress();
            // An error toast does not stop processing, and the reply type is still checked below.
            if (checkForErrors(data.toString())) {
                showToastMessage("Found Errors. Please Try Again");
            }
            final String response = ContestsHelper.getResponseType(data.toString());
            if (!TextUtils.isEmpty(response)) {
                LogHelper.e(TAG, "response = " + response);
                // On success the saved picks are cleared. The reloaded loadContestPicks then finds
                // an empty saved list and fetches fresh picks from the network.
                if (response.equalsIgnoreCase("success")) {
                    ContestsHelper.clearContestPickList(mContest);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fetchData();
                        }
                    });
                }
            }
        }
    };

    /**
     * Looks up the saved pick whose param id equals contestPick's, ignoring case. It resets only
     * the first match to an empty slot with the contest's default text, then saves the whole list.
     * It returns true whenever the saved list was non-empty, even if no entry matched. An empty
     * saved list or any exception returns false. For example, removing a pick with param id "P2"
     * from a saved list holding "p1","p2","p3" clears only the second entry.
     */
    private boolean removeContestPick(Contest contest, ContestPick contestPick) {
        boolean isPlayerRemoved = false;
        try {
            List<ContestPick> removeContestPickList;
            removeContestPickList = ContestsHelper.getSavedContestPickList(contest);

            if (removeContestPickList.size() > 0) {

                for (ContestPick cp : removeContestPickList) {
                    if (contestPick.getParamId().compareToIgnoreCase(cp.getParamId()) == 0) {
                        LogHelper.e(TAG, "Removing : " + contestPick.toString());
                        ContestsHelper.removeContestPlayerPick(mContest, contestPick.getPlayerId());
                        cp.setPicked(false);
                        cp.setPlayerId("");
                        cp.setPoolId("");
                        cp.setPickNameLine(contest.getDefaultPickNameLine());
                        cp.setPickDescriptorLine(contest.getDefaultDescriptionLine());
                        // Placeholder headshot name for an unfilled slot.
                        cp.setPlayerImage("empty_headshot.jpg");
                        break;
                    }
                }

                ContestsHelper.saveContestPickList(contest, removeContestPickList);
                isPlayerRemoved = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPlayerRemoved;
    }

    /**
     * Splits fetched picks by isTieBreaker. For example, 10 entries with 2 tie-breakers give 8
     * regular picks and 2 tie-breakers. The sizes from mContest set only the initial capacity, not
     * a limit.
     */
    private void updateLists(List<ContestPick> contestPickList) {
        mTieBreakerList.clear();

        mContestPickList = new ArrayList<ContestPick>(mContest.getNumberOfPicks());
        mTieBreakerList = new ArrayList<ContestPick>(mContest.getNumberOfTieBreakers());

        for (ContestPick contestPick : contestPickList) {
            if (contestPick.isTieBreaker()) {
                mTieBreakerList.add(contestPick);
            } else {
                mContestPickList.add(contestPick);
            }
        }
        // Only non-empty lists are saved. saveContestPickedPlayers gets the full fetched list,
        // tie-breakers included.
        if (mContestPickList.size() > 0) {
            ContestsHelper.saveContestPickList(mContest, mContestPickList);
            ContestsHelper.saveContestPickedPlayers(mContest, contestPickList);
        }

        if (mTieBreakerList.size() > 0) {
            ContestsHelper.saveTieBreakerList(mContest, mTieBreakerList);
        }

        numPlayersPicks = ContestsHelper.getNumberOfPlayersPickedInContest(mContestPickList);

        // The section data, the adapter refresh and the Submit state are all applied in one posted
        // runnable so they change together.
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogHelper.d(TAG, "mContestPickList ## Size = " + mContestPickList.size());
                mContestsPickSection.setData(mContestPickList);
                mContestPicksListAdapter.notifyDataSetChanged();
                setSubmitButtonState(numPlayersPicks);
            }
        });
    }

    /**
     * The contest travels serialized in the fragment arguments under "contest_key".
     */
    public static ContestPickListFragment newInstance(Contest contest) {
        ContestPickListFragment contestsPickFragment = new ContestPickListFragment();
        Bundle args = new Bundle();
        args.putSerializable("contest_key", contest);
        contestsPickFragment.setArguments(args);
        return contestsPickFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the options menu. onActivityCreated also calls
        // supportInvalidateOptionsMenu.
        setHasOptionsMenu(true);
        LogHelper.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Title view inside the custom action-bar layout, reused as the Submit label.
        mTitleTextView = (TextView) mActionBarView.findViewById(R.id.title_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContestPicksListAdapter = newSectionAdapter();
        mListView.setAdapter(mContestPicksListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flat list position is turned into a position within the section before the
                // click reaches the section item.
                mContestPicksListAdapter.getItem(position)
                        .onClickView(mContestPicksListAdapter.getSectionPosition(position));
            }
        });

        // The quick-pick menu stays hidden until quick picks are loaded from storage or the
        // network.
        mTopMenuView.setVisibility(View.GONE);
        mTopMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuickPickMenuClicked();
            }
        });

        mContestsActivity.supportInvalidateOptionsMenu();
        fetchData();
        setUpActionBar();
    }

    /**
     * When every slot already holds a pick, a confirm dialog warns that quick picks reset them.
     * With any slot empty, the quick-picks screen opens directly.
     */
    private void onQuickPickMenuClicked() {
        if (!isPickMissing(mContestPickList)) {
            ContestDialogConfirmFragment.newInstance("QuickPicks", MessageUtil.getString("contest_reset_picks_msg"))
                    .setContestDialogConfirmFragmentListener(mContestDialogConfirmListener)
                    .show(getFragmentManager(), "ContestDialogConfirmFragment");
        } else {
            showContestQuickPickFragment();
        }
    }

    /**
     * The screen is only shown through mContestsDisplayFragmentListener. Without one, nothing
     * happens.
     */
    private void showContestQuickPickFragment() {
        ContestQuickPicksFragment contestQuickPicksFragment = ContestQuickPicksFragment.newInstance(mContest,
                mContestQuickPickList).setContestsDisplayFragmentListener(mContestsDisplayFragmentListener);

        if (mContestsDisplayFragmentListener != null) {
            mContestsDisplayFragmentListener.onShowSelectedItem(contestQuickPicksFragment, "ContestQuickPicksFragment");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mContestPicksFuture != null) {
            // cancel(true) may interrupt a running request. Each future's callback is then not
            // expected to run.
            mContestPicksFuture.cancel(true);
        }
        if (mContestQuickPicksFuture != null) {
            mContestQuickPicksFuture.cancel(true);
        }
        if (mSubmitPickFuture != null) {
            mSubmitPickFuture.cancel(true);
        }
        if (mPushFuture != null) {
            mPushFuture.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same cancellation as onStop, repeated on destroy.
        if (mContestPicksFuture != null) {
            mContestPicksFuture.cancel(true);
        }
        if (mContestQuickPicksFuture != null) {
            mContestQuickPicksFuture.cancel(true);
        }
        if (mSubmitPickFuture != null) {
            mSubmitPickFuture.cancel(true);
        }
        if (mPushFuture != null) {
            mPushFuture.cancel(true);
        }
    }

    /**
     * Submit starts in the inactive color. setSubmitButtonState switches it once the pick count is
     * known.
     */
    @Override
    protected void setUpActionBar() {
        super.setUpActionBar();
        mTitleTextView.setTextColor(getResources().getColor(R.color.submit_inactive_color));
        mTitleTextView.setText("Submit");
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setLogo(new ColorDrawable(ActivityCompat.getColor(getActivity(), android.R.color.transparent)));
        }
    }

    /**
     * Both loads run on every call. The progress indicator shown here is hidden by the pick-list
     * paths, not by the quick-pick load.
     */
    @Override
    protected void fetchData() {
        showLoadingProgress();
        loadContestPicks();
        loadContestQuickPicks();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contests_pick_list;
    }

    @Override
    protected int getTopMenuViewId() {
        return R.id.quick_pick_view_holder;
    }

    /**
     * Builds the single section from the current mContestPickList and also stores it in
     * mContestsPickSection, which the load paths later call setData on.
     */
    @Override
    protected SectionAdapter newSectionAdapter() {
        mContestsPickSection = new ContestsPickSection(getActivity(), mContest, mContestPickList, "Pick # Player")
                .setContestsDisplayFragmentsListener(mContestsDisplayFragmentListener)
                .setContestPickItemListener(mContestPickItemListener);
        return new SectionAdapter(Arrays.asList((ContestsPickSection) mContestsPickSection));
    }

    @Override
    protected OnResponse newOnResponse() {
        return mContestPicksCallback;
    }

    /**
     * Uses the saved picks only when they are non-empty and no refresh is forced; otherwise it
     * fetches from the network. A JSONException while reading saved data is printed, and control
     * falls through to the size check below.
     */
    private void loadContestPicks() {
        List<ContestPick> savedContestPickList;
        List<ContestPick> savedTieBreakerList;
        try {
            savedContestPickList = ContestsHelper.getSavedContestPickList(mContest);
            savedTieBreakerList = ContestsHelper.getSavedTieBreakerList(mContest);

            if (savedContestPickList.isEmpty() || mustRefreshContestPicks) {
                fetchContestPicks();
            } else {
                hideLoadingProgress();
                mContestPickList = savedContestPickList;
                numPlayersPicks = ContestsHelper.getNumberOfPlayersPickedInContest(mContestPickList);

                if (savedTieBreakerList.size() > 0) {
                    // An empty saved tie-breaker list leaves the current mTieBreakerList in place.
                    mTieBreakerList = savedTieBreakerList;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mContestsPickSection.setData(mContestPickList);
                        mContestPicksListAdapter.notifyDataSetChanged();
                        setSubmitButtonState(numPlayersPicks);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any path that leaves mContestPickList empty, including a failed read of saved data, also
        // requests picks from the network.
        if (mContestPickList.size() == 0) {
            fetchContestPicks();
        }
    }

    /**
     * isAdded guards the resource lookups, because the posted runnables can run after the fragment
     * is detached. For example, with getNumberOfPicks() of 5 and 4 players picked, Submit stays
     * unclickable and inactive.
     */
    private void setSubmitButtonState(int count) {
        if (isAdded()) {
            if (count == mContest.getNumberOfPicks()) {
                mActionBarView.setClickable(true);
                mTitleTextView.setTextColor(getResources().getColor(R.color.submit_active_color));
            } else {
                mActionBarView.setClickable(false);
                mTitleTextView.setTextColor(getResources().getColor(R.color.submit_inactive_color));
            }
        }
    }

    /**
     * Mirrors loadContestPicks: saved quick picks are used unless the list is empty or a refresh
     * is forced, and in that case the menu is shown at once.
     */
    private void loadContestQuickPicks() {
        try {
            List<ContestQuickPick> savedContestQuickPickList;
            savedContestQuickPickList = ContestsHelper.getSavedContestQuickPickList(mContest);

            if (savedContestQuickPickList.isEmpty() || mustRefreshContestQuickPicks) {
                fetchContestQuickPicks();
            } else {
                mContestQuickPickList = savedContestQuickPickList;
                mTopMenuView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also covers a failed read of saved data, which leaves the list empty.
        if(mContestQuickPickList.isEmpty()){
            fetchContestQuickPicks();
        }
    }

    private void fetchContestQuickPicks() {
        // Any previous quick-picks request is cancelled so that only one callback updates
        // mContestQuickPickList.
        if (mContestQuickPicksFuture != null) {
            mContestQuickPicksFuture.cancel(true);
        }
        try {
            String userId = getUserId();
            String gameId = mContest.getPickemGameId();
            String instanceId = mContest.getInstanceId();

            // The request is keyed by user id, pickem game id and instance id. forceRefresh asks
            // for a fresh result, and the reply arrives in mContestQuickPicksCallback.
            DataRequest request = DataRequestFactory.getDataRequest("ContestQuickPicksList");
            request.withUrlParam("ipid", userId)
                    .withUrlParam("pickem_game_id", gameId)
                    .withUrlParam("instance_id", instanceId)
                    .setCallback(mContestQuickPicksCallback)
                    .forceRefresh();
            mContestQuickPicksFuture = request.fetchAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getActionBarLayoutId() {
        return R.layout.widget_actionbar_custom_layout;
    }

    @Override
    protected void onActionBarItemClicked() {
        onSubmitPicksRequest();
    }

    private void onSubmitPicksRequest() {
        showLoadingProgress();
        isUserSubmitting = true;
        verifyQuickPicksAndSubmit();
    }

    /**
     * A null or empty list counts as missing, as does any pick whose isPicked is false.
     */
    private boolean isPickMissing(List<ContestPick> picks) {
        if (picks == null || picks.size() == 0) {
            return true;
        }
        for (ContestPick pick : picks) {
            if (!pick.isPicked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Submits when all picks are made, or when a saved quick-pick choice exists to fill the gaps.
     * Otherwise it opens the quick-picks screen, and the progress indicator is hidden only if an
     * exception occurs.
     */
    private void verifyQuickPicksAndSubmit() {
        try {
            if (!isPickMissing(mContestPickList)) {
                verifyEmptyPushSubmitPicks();
            }
            else if (ContestsHelper.getSavedContestQuickPickChoiceFromPreferences(mContest) != null) {
                verifyEmptyPushSubmitPicks();
            } else if (mContestsDisplayFragmentListener != null) {
                ContestQuickPicksFragment contestQuickPicksFragment = ContestQuickPicksFragment.newInstance(mContest,
                        mContestQuickPickList).setContestsDisplayFragmentListener(mContestsDisplayFragmentListener);
                mContestsDisplayFragmentListener.onShowSelectedItem(contestQuickPicksFragment,
                        "ContestQuickPicksFragment");
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadingProgress();
        }
    }

    /**
     * With push notifications off, push settings for this device are posted first, and
     * mPushCallback calls submitPicks after a "success" reply. With them on, the picks are
     * submitted at once.
     */
    private void verifyEmptyPushSubmitPicks() {
        if (!BTSApplication.isPushNotificationsOn()) {
            try {
                String postContent = ContestsHelper.getPushSettingsPostContent(getDeviceId());
                LogHelper.e(TAG, "postContent = " + postContent);
                submitEmptyPush(postContent);
            } catch (Exception e) {
                e.printStackTrace();
                hideLoadingProgress();
            }
        } else {
            submitPicks();
        }
    }

    /**
     * Sends the push-settings body with the "ipid" and "fprt" cookies. Any earlier push request is
     * cancelled first.
     */
    private void submitEmptyPush(String postContent) throws Exception {
        if (mPushFuture != null) {
            mPushFuture.cancel(true);
        }

        ArrayList<String> list = new ArrayList<String>();
        list.add("ipid");
        list.add("fprt");

        DataRequest request = DataRequestFactory.getDataRequest("DC2PushService");
        request.setCookiesNeeded(list)
                .setPostContent(postContent)
                .setCallback(mPushCallback)
                .forceRefresh();
        mPushFuture = request.fetchAsync();
    }

    /**
     * The saved quick-pick choice may be null when every pick is filled by hand. Exceptions are
     * only printed, and isUserSubmitting is cleared either way.
     */
    private void submitPicks() {
        try {
            ContestQuickPick contestQuickPick = ContestsHelper.getSavedContestQuickPickChoiceFromPreferences(mContest);
            JSONObject payload = ContestsHelper.getPayLoadJSONObject(mContest, contestQuickPick, mContestPickList);
            submitDataRequest(payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isUserSubmitting = false;
    }

    /**
     * Posts a form-style body "year=…&payload=…&device_id=…". The season year comes from
     * MessageUtil, the JSON text comes from JSONObjectInstrumentation.toString, and the "ipid" and
     * "fprt" cookies are attached. Any earlier submit request is cancelled so that only one reply
     * reaches mSubmitPickCallback.
     */
    private void submitDataRequest(JSONObject object) throws Exception {
        if (mSubmitPickFuture != null) {
            mSubmitPickFuture.cancel(true);
        }

        String deviceid = getDeviceId();
        String year = MessageUtil.getString("season_year");

        String postContent = "year=" + year + "&payload=" +
                (object instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) object) : object.toString()) +
                "&device_id=" + deviceid;
        LogHelper.e(TAG, "body = " + postContent);

        ArrayList<String> list = new ArrayList<String>();
        list.add("ipid");
        list.add("fprt");

        DataRequest request = DataRequestFactory.getDataRequest("ContestSubmitPick");
        LogHelper.e(TAG, "request = " + request.getName());

        request.setCookiesNeeded(list)
                .setPostContent(postContent)
                .setCallback(mSubmitPickCallback)
                .forceRefresh();
        mSubmitPickFuture = request.fetchAsync();
    }

    /**
     * This listener is for calling back confirmation after a tiebreaker has been submitted.
     */
    public interface TiebreakerListener {
        /**
         * Called to confirm that a tie-breaker has been submitted.
         */
        void onTieBreakSubmitted();
    }
}
