/*
 * Base for contest list screens that switch between four state views: a loading spinner, the list,
 * a no-data view and a tap-to-reload error view. onCreateView inflates the layout and wires the
 * error view to fetchData. onResume calls fetchData again, and subclasses override it to start
 * their load. The show and hide methods post their visibility changes through the shared handler
 * so that load callbacks can call them. After each one runs, one of the four views is visible.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

public class ContestsBaseListFragment extends ContestsBaseFragment {
    /**
     * Bundle argument keys for subclasses; CONTEST_KEY has the same value as the literal the
     * tiebreaker fragment reads.
     */
    protected static final String CONTEST_KEY = "contest_key";
    protected static final String CONTEST_PICK_KEY = "contest_pick_key";
    protected static final String CONTEST_GAME_MODEL_KEY = "contest_game_model_key";
    protected static final String CONTEST_TEAM_KEY = "contest_team_key";
    protected static final String CONTEST_PLAYER_KEY = "contest_player_key";
    protected ProgressBar mProgressBar;
    protected TextView mNoDataTextView;
    protected View mNoDataView;
    protected View mErrorView;
    protected ListView mListView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreateView");
        // Any layout from getLayoutId must contain contestsListView, ctsProgressBar, ctsNoDataView
        // with an android.R.id.empty child, and ctsErrorView; without the no-data or error view
        // the lookups below throw NullPointerException.
        ViewGroup result = (ViewGroup) inflater.inflate(getLayoutId(), container, false);

        mListView = (ListView) result.findViewById(R.id.contestsListView);
        mProgressBar = (ProgressBar) result.findViewById(R.id.ctsProgressBar);
        mNoDataView = result.findViewById(R.id.ctsNoDataView);
        mNoDataTextView = (TextView) mNoDataView.findViewById(android.R.id.empty);
        mErrorView = result.findViewById(R.id.ctsErrorView);
        // Tapping the error view reloads through fetchData; showErrorView marks it clickable each
        // time it is shown.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.i(TAG, "Reload Data");
                fetchData();
            }
        });
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads its data.
        fetchData();
    }

    protected int getLayoutId() {
        return R.layout.fragment_contests_base_list;
    }

    protected void fetchData() {
        // stub to be overriden by subclasses
    }

    protected void showLoadingProgress() {

        // Nothing is posted once the fragment is detached, and the runnable null-checks each view
        // because they exist only after onCreateView.
        if (isAdded()) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (mProgressBar != null) {
                        if (mProgressBar.getVisibility() != View.VISIBLE) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mListView != null) {
                        if (mListView.getVisibility() == View.VISIBLE) {
                            mListView.setVisibility(View.GONE);
                        }
                    }
                    if (mErrorView != null) {
                        if (mErrorView.getVisibility() == View.VISIBLE) {
                            mErrorView.setVisibility(View.GONE);
                        }
                    }
                    if (mNoDataView != null) {
                        if (mNoDataView.getVisibility() == View.VISIBLE) {
                            mNoDataView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    protected void hideLoadingProgress() {

        // Reveals the list whether or not it has items; callers switch to the no-data view
        // themselves when the result is empty.
        if (isAdded()) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (mProgressBar != null) {
                        if (mProgressBar.getVisibility() == View.VISIBLE) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                    if (mListView != null) {
                        if (mListView.getVisibility() != View.VISIBLE) {
                            mListView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mErrorView != null) {
                        if (mErrorView.getVisibility() == View.VISIBLE) {
                            mErrorView.setVisibility(View.GONE);
                        }
                    }
                    if (mNoDataView != null) {
                        if (mNoDataView.getVisibility() == View.VISIBLE) {
                            mNoDataView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    protected void showNoDataView() {
        // Posts without the isAdded check used by the other state methods; the runnable still
        // null-checks each view.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                if (mListView != null) {
                    mListView.setVisibility(View.GONE);
                }
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.GONE);
                }
                if (mNoDataView != null) {
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    protected void showErrorView() {
        if (isAdded()) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (mListView != null) {
                        mListView.setVisibility(View.GONE);
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    if (mNoDataView != null) {
                        mNoDataView.setVisibility(View.GONE);
                    }
                    if (mErrorView != null) {
                        mErrorView.setVisibility(View.VISIBLE);
                        mErrorView.setClickable(true);
                        // The error view must contain ReloadView_reloadText; its label is set
                        // again every time this state is shown.
                        TextView errorView = ((TextView) mErrorView.findViewById(R.id.ReloadView_reloadText));
                        errorView.setText("Click here to reload");
                    }
                }
            });
        }
    }

    /**
     * Empty by default; subclasses override it to set up their action bar.
     */
    protected void setUpActionBar() {

    }
}
