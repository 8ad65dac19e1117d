/*
 * Provides an abstract list fragment that loads the signed-in user's picks for one contest.
 * onActivityCreated reads the Contest from the "contest_key" argument. fetchContestPicks then
 * builds a "ContestPicksList" request from the user id and the contest's pickem game and instance
 * ids. Subclasses supply the response callback that receives the result, the section adapter and
 * the top menu view id. At most one request is tracked in mContestPicksFuture; it is cancelled
 * before a new fetch and again on stop and destroy. fetchContestPicks reads mContest, so it
 * depends on onActivityCreated having run first.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.section.ContestsPickSection;
import com.brivovex.mobile.android.fantasy.bts.contest.section.adapter.SectionAdapter;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequest;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public abstract class ContestPicksBaseListFragment extends ContestsBaseListCustomABFragment {

    protected Contest mContest;
    protected ContestsPickSection mContestsPickSection;
    /**
     * Starts as an immutable empty list, so code that fills it must assign a new list rather than
     * add to this one.
     */
    protected List<ContestPick> mContestPickList = Collections.emptyList();

    /**
     * Null until the first fetch; afterwards it holds the latest request so lifecycle callbacks
     * can cancel it.
     */
    protected Future<?> mContestPicksFuture;
    protected View mTopMenuView;
    protected ContestsDisplayFragmentListener mContestsDisplayFragmentListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The id comes from the subclass; findViewById returns null if the inflated layout has no
        // view with that id.
        mTopMenuView = rootView.findViewById(getTopMenuViewId());

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogHelper.i(TAG, "onActivityCreated");

        Bundle bundle = getArguments();
        mContest = (Contest)bundle.getSerializable("contest_key");

        // Fails fast here because fetchContestPicks dereferences mContest without a check.
        if (mContest == null) {
            throw new IllegalArgumentException("mContest is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mContestPicksFuture != null) {
            mContestPicksFuture.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mContestPicksFuture != null) {
            mContestPicksFuture.cancel(true);
        }
    }

    @Override
    protected void setUpActionBar() {
        if (isAdded()) {
            super.setUpActionBar();

            if (mContestsActivity != null) {
                mContestsActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                // Falls back to "Contest" when the action bar is set up before onActivityCreated
                // has read the argument.
                String title = (mContest != null) ? mContest.getTitle() : "Contest";
                mContestsActivity.configureInnerActionBar(mContestsActivity, title, null, null);
            }
        }
    }

    protected void fetchContestPicks() {
        // A detached fragment skips the fetch entirely, so no request is started and no progress
        // state changes.
        if (!isAdded()) return;

        // Cancels any earlier request so its callback is less likely to deliver stale picks after
        // the new one.
        if (mContestPicksFuture != null) {
            mContestPicksFuture.cancel(true);
        }
        try {
            String userId = getUserId();
            String pickemGameId = mContest.getPickemGameId();
            String contestInstanceId = mContest.getInstanceId();

            DataRequest request = DataRequestFactory.getDataRequest("ContestPicksList");
            request
                    .withUrlParam("ipid", userId)
                    .withUrlParam("pickem_game_id", pickemGameId)
                    .withUrlParam("instance_id", contestInstanceId)
                    .setCallback(newOnResponse())
                    .withUrlParam("cache_buster", UrlHelper.getCacheBusterUrlParam())
                    .forceRefresh();

            // The result is delivered to the callback from newOnResponse, not returned here; the
            // future is kept only for cancellation.
            mContestPicksFuture = request.fetchAsync();

        } catch (Exception e) {
            e.printStackTrace();

            // Any failure while building the request hides the progress indicator so it does not
            // spin with no request running.
            hideLoadingProgress();
        }
    }

    protected abstract OnResponse newOnResponse();
    protected abstract SectionAdapter newSectionAdapter();
    protected abstract int getTopMenuViewId();

    /**
     * Sets the message before the base class shows the no-data view, so the text is already in
     * place when it appears.
     */
    protected void showNoData(String str) {
        mNoDataTextView.setText(str);
        super.showNoDataView();
    }

}
