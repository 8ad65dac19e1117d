/*
 * Shows the quick-pick choices for one contest, marks the saved choice, and submits the user's
 * picks when the action bar "Done" item is tapped. The contest and the choice list arrive as
 * arguments from newInstance and are read in onActivityCreated, which throws if either is missing.
 * On "Done", progress is shown first. When push notifications are off, a push-settings request is
 * posted and the picks are submitted only after it reports success; otherwise the picks are
 * submitted at once. A successful submission clears the saved pick list and leaves the screen.
 * Both request futures are cancelled in onStop and onDestroy.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.contest.adapter.ContestQuickPickListAdapter;
import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestQuickPick;
import com.brivovex.mobile.android.fantasy.bts.contest.util.ContestsHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequest;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * quickpick list fragment
 */
@SuppressLint("NewApi")
public class ContestQuickPicksFragment extends ContestsBaseListCustomABFragment {
    /**
     * Bundle keys written by newInstance and read back in onActivityCreated.
     */
    private static final String CONTEST_KEY = "contest_key";
    private static final String CONTEST_QUICK_PICK_KEY = "contest_quick_pick_key";

    private Contest mContest;
    /**
     * Starts as an empty list and is replaced by the argument list in onActivityCreated.
     */
    private List<ContestQuickPick> mContestQuickPickList = Collections.emptyList();
    private ContestQuickPickListAdapter mContestQuickListAdapter;
    private ContestsDisplayFragmentListener mContestsDisplayFragmentListener;
    /**
     * Kept so that a newer request or the lifecycle callbacks can cancel a request that is still
     * running.
     */
    private Future<?> mSubmitPicksFuture;
    private Future<?> mPushFuture;
    private TextView mQuickPickHeaderTextView;
    private TextView mQuickPickFooterTextView;
    private TextView mTitleTextView;

    public ContestQuickPicksFragment setContestsDisplayFragmentListener(ContestsDisplayFragmentListener contestsDisplayFragmentListener) {
        mContestsDisplayFragmentListener = contestsDisplayFragmentListener;
        return this;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // mActionBarView comes from the base class; this title view serves as the "Done" label
        // that setUpActionBar styles.
        mTitleTextView = (TextView) mActionBarView.findViewById(R.id.title_view);
        mQuickPickHeaderTextView = (TextView) v.findViewById(R.id.quickpick_header_textview);
        mQuickPickFooterTextView = (TextView) v.findViewById(R.id.quickpick_footer_textview);
        mQuickPickHeaderTextView.setText((MessageUtil.getString("contest_quickpick_header_msg")));
        mQuickPickFooterTextView.setText((MessageUtil.getString("contest_quickpick_footer_msg")));
        // Returns true for every touch that reaches the root view, so such events are consumed
        // here and not passed up to the views behind the fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both values are required. newInstance stores the list only when it is Serializable, so
        // passing another kind of list leaves it null here and triggers the exception below.
        mContest = (Contest) getArguments().getSerializable(CONTEST_KEY);
        mContestQuickPickList = (List<ContestQuickPick>) getArguments().getSerializable(CONTEST_QUICK_PICK_KEY);

        if (mContest == null || mContestQuickPickList == null) {
            throw new IllegalArgumentException("Contest and ContestQuickList must be valid");
        }

        // Single-choice mode lets setDefaultQuickPick mark exactly one row with setItemChecked.
        mContestQuickListAdapter = new ContestQuickPickListAdapter(getActivity(), mContest, mContestQuickPickList);
        mListView.setAdapter(mContestQuickListAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mContestQuickListAdapter.onClickView(position);
            }
        });
        mListView.setItemsCanFocus(false);
        // Must run after the adapter is attached, because it checks a row in mListView.
        setDefaultQuickPick();
        invalidateOptionsMenu();
        setUpActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cancels both in-flight requests with interruption allowed; onDestroy repeats this for the
     * case where the fragment is destroyed.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mSubmitPicksFuture != null) {
            mSubmitPicksFuture.cancel(true);
        }

        if (mPushFuture != null) {
            mPushFuture.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubmitPicksFuture != null) {
            mSubmitPicksFuture.cancel(true);
        }

        if (mPushFuture != null) {
            mPushFuture.cancel(true);
        }
    }

    @Override
    protected void onActionBarItemClicked() {
        onQuickPicksDone();
    }

    /**
     * Progress goes up before the chain starts. Each failure branch further down calls
     * hideLoadingProgress to bring back the header and footer.
     */
    private void onQuickPicksDone() {
        showLoadingProgress();
        verifyEmptyPushSubmitPicks();
    }

    /**
     * The visibility changes are posted through handler because the response callbacks also call
     * show and hide.
     */
    @Override
    protected void showLoadingProgress() {
        super.showLoadingProgress();
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mQuickPickHeaderTextView != null && mQuickPickHeaderTextView.getVisibility() == View.VISIBLE)
                    mQuickPickHeaderTextView.setVisibility(View.GONE);
                if (mQuickPickFooterTextView != null && mQuickPickFooterTextView.getVisibility() == View.VISIBLE)
                    mQuickPickFooterTextView.setVisibility(View.GONE);
            }

        });
    }

    @Override
    protected void hideLoadingProgress() {
        super.hideLoadingProgress();
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mQuickPickHeaderTextView != null && mQuickPickHeaderTextView.getVisibility() != View.VISIBLE)
                    mQuickPickHeaderTextView.setVisibility(View.VISIBLE);
                if (mQuickPickFooterTextView != null && mQuickPickFooterTextView.getVisibility() != View.VISIBLE)
                    mQuickPickFooterTextView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * With push off, submitPicks runs only from mPushCallback after a "success" reply. Any
     * exception while building the push body ends the flow with progress hidden.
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
     * The response type is compared ignoring case, so "SUCCESS" also passes. The success branch
     * posts submitPicks to handler. Any other type, or a transport failure, shows a toast and
     * hides progress.
     */
    private OnResponse mPushCallback = new OnResponse() {

        @Override
        public void success(Object result, Map<?, ?> metadata) {
            String returnType = ContestsHelper.getResponseType(result.toString());
            LogHelper.e(TAG, "returnType == " + returnType);
            if (returnType.compareToIgnoreCase("success") == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        submitPicks();
                    }
                });
            } else {
                showToastMessage("Push Failed");
                LogHelper.e(TAG, "Push Failed");
                hideLoadingProgress();
            }
        }

        @Override
        public void failure(Exception exception, Map<?, ?> metadata) {

            showToastMessage("Error " + exception.getMessage());
            hideLoadingProgress();
        }
    };

    /**
     * Cancels any earlier push request before starting a new one. The request is built with the
     * "ipid" and "fprt" cookies and forceRefresh, then fetched asynchronously.
     */
    private void submitEmptyPush(String push) throws Exception {
        if (mPushFuture != null) {
            mPushFuture.cancel(true);
        }
        ArrayList<String> cookies = new ArrayList<String>();
        cookies.add("ipid");
        cookies.add("fprt");
        // construct the request instance
       DataRequest request = DataRequestFactory.getDataRequest("DC2PushService");
        request.setCookiesNeeded(cookies)
                .setPostContent(push)
                .setCallback(mPushCallback)
                .forceRefresh();
        mPushFuture = request.fetchAsync();
    }

    /**
     * Builds the payload from the contest's saved quick-pick choice and its saved pick list. An
     * exception from reading or building it hides progress and submits nothing.
     */
    private void submitPicks() {
        try {
            ContestQuickPick quickPick = ContestsHelper.getSavedContestQuickPickChoiceFromPreferences(mContest);
            List<ContestPick> picksList = ContestsHelper.getSavedContestPickList(mContest);
            JSONObject submitPickJSONObject = ContestsHelper.getPayLoadJSONObject(mContest, quickPick, picksList);
            submitPicksRequest(submitPickJSONObject);
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadingProgress();
        }
    }

    /**
     * Cancels any earlier submission. The body takes the form year=<season_year>&payload=<JSON
     * text>&device_id=<device id>, with the JSON appended as produced by toString.
     */
    private void submitPicksRequest(JSONObject submitPickJSONObject) throws Exception {
        if (mSubmitPicksFuture != null) {
            mSubmitPicksFuture.cancel(true);
        }

        String deviceId = getDeviceId();
        String year = MessageUtil.getString("season_year");
        String submitContent = "year=" + year + "&" + "payload=" + submitPickJSONObject.toString() + "&" + "device_id=" + deviceId;
        LogHelper.e(TAG, "submit body = " + submitContent);

        ArrayList<String> cookies = new ArrayList<String>();
        cookies.add("ipid");
        cookies.add("fprt");
        // construct the request instance
       DataRequest request = DataRequestFactory.getDataRequest("ContestSubmitPick");
        LogHelper.e(TAG, " request = " + request.getName());
        request.setCookiesNeeded(cookies)
                .setPostContent(submitContent)
                .setCallback(mSubmitPicksCallback)
                .forceRefresh();
        mSubmitPicksFuture = request.fetchAsync();
    }

    /**
     * If checkForErrors flags the result, the user sees a toast and stays on the screen. Otherwise
     * the saved picks are cleared only on a "success" type, and any other non-empty type shows a
     * toast. In every non-error case, including an empty type, the screen is left by posting a
     * back press.
     */
    private OnResponse mSubmitPicksCallback = new OnResponse() {

        @Override
        public void success(Object result, Map<?, ?> metadata) {
            LogHelper.i(TAG, "SubmitResponse ..." + result.toString());

            if(checkForErrors(result.toString())){
                showToastMessage("Found Errors Please Try Again");
                hideLoadingProgress();
            } else {
                String response = ContestsHelper.getResponseType(result.toString());
                if (!TextUtils.isEmpty(response)) {
                    LogHelper.e(TAG, "response = " + response);
                    if (response.equalsIgnoreCase("success")) {
                        ContestsHelper.clearContestPickList(mContest);

                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                showToastMessage("Failed To Submit Due to some error");
                            }
                        });
                    }
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                });
            }
        }

        @Override
        public void failure(Exception exception, Map<?, ?> metadata) {
            LogHelper.e(TAG, exception.getMessage());
            hideLoadingProgress();
        }
    };

    /**
     * Runs only while the fragment is attached. It turns the title view into a green-styled "Done"
     * label at 16sp and sets the inner action bar title when the activity is available.
     */
    @Override
    protected void setUpActionBar() {
        if (isAdded()) {
            super.setUpActionBar();
            mTitleTextView.setText("Done");
            mTitleTextView.setTextColor(getResources().getColor(R.color.submit_active_color));
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (mContestsActivity != null) {
                mContestsActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mContestsActivity.configureInnerActionBar(mContestsActivity, "Quick Pick", null, null);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contest_quickpick_list;
    }

    @Override
    protected int getActionBarLayoutId() {
        return R.layout.widget_actionbar_custom_layout;
    }

    /**
     * The list here comes only from the fragment arguments, so fetchData makes no request.
     */
    @Override
    public void fetchData() {
        loadQuickList();
    }

    private void loadQuickList() {
    }

    /**
     * Looks up the saved choice's index in the list. If no choice is saved yet, the item at that
     * index is saved as the default, guarded by size > position. The row is then checked. A
     * JSONException is printed and leaves no row checked.
     */
    private void setDefaultQuickPick() {
        try {
            ContestQuickPick savedQuickPick = ContestsHelper
                    .getSavedContestQuickPickChoiceFromPreferences(mContest);
            int position = ContestsHelper.getContestQuickPickIndex(mContestQuickPickList, savedQuickPick);
            if (!ContestsHelper.isContestQuickPickSaved(mContest)) { //quickpickfrom preference is not set
                if (mContestQuickPickList.size() > position && !mContestQuickPickList.isEmpty()) {
                    ContestsHelper.saveContestQuickPickChoiceToPreferences(mContest, mContestQuickPickList.get(position));
                }
            }
            mListView.setItemChecked(position, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param contest
     * @param quickPickList
     * @return {@link ContestQuickPicksFragment}
     */
    public static ContestQuickPicksFragment newInstance(final Contest contest, final List<ContestQuickPick> quickPickList) {

        // Only a Serializable list, such as an ArrayList, is stored. Any other list is dropped,
        // and onActivityCreated then throws.
        ContestQuickPicksFragment quickPicksFragment = new ContestQuickPicksFragment();
        Bundle args = new Bundle();
        args.putSerializable(CONTEST_KEY, contest);
        if (quickPickList instanceof Serializable) {
            args.putSerializable(CONTEST_QUICK_PICK_KEY, (Serializable) quickPickList);
        }
        quickPicksFragment.setArguments(args);

        return quickPicksFragment;
    }

}
