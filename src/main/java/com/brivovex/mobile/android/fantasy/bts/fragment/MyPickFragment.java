/*
 * Shows the signed-in player's pick days, loaded by GetPicksAndResultsTask and parsed in
 * picksResponse. After each load it scrolls to a starting day and writes the streak into the
 * host's streak view. The list position is saved in onPause and can come back once after a pick is
 * submitted. Rows call the public show methods, which pass each action to the host's
 * MyPickListener.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.adapter.PicksListAdapter;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.PicksAndResultsResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetPicksAndResultsTask;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.List;
import java.util.Map;

/**
 * My Picks: the user's pick days with their picks and results, and the user's streak in the host's
 * streak counter. Row actions go to the host through MyPickListener.
 */
public class MyPickFragment extends BTSFragment {

    public static final String TAG = "MyPickFragment";

    public interface MyPickListener {
        void showMakePickActivity(PickModel pickModel);

        void showMatchUpFragment(PickModel pickModel, GameModel gameModel);

        void showGameResultFragment(PickModel pickModel, GameModel gameModel, boolean isGameDayActive);

        void showDoubleDownDialog(PickModel pickModel);
    }

    private MyPickListener listener;
    private PicksListAdapter adapter;
    private ListView listView;
    private View progressBar;
    private View errorView;

    /**
     * Opens the list on the given date (yyyy-MM-dd or MM/dd/yyyy).
     */
    public static MyPickFragment newInstance(String chosenGameDate) {
        MyPickFragment fragment = new MyPickFragment();
        Bundle args = new Bundle();
        args.putString("chosenGameDate", chosenGameDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement MyPickListener; otherwise attaching throws ClassCastException.
        listener = (MyPickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_btslist, container, false);
        progressBar = root.findViewById(R.id.btsprogressbar);
        errorView = root.findViewById(R.id.errorView);
        listView = (ListView) root.findViewById(R.id.btslist);
        // The adapter gets this fragment so its rows can call the show methods at the end of the
        // class.
        adapter = new PicksListAdapter(getActivity(), R.layout.row_picks, R.id.pick_today, this);
        listView.setAdapter(adapter);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPicks();
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getPicks();
    }

    @Override
    public void onPause() {
        super.onPause();
        // MakePickActivity copies this to "restored_position" when a pick is submitted.
        BTSApplication.getDefaultSharedPreference().edit()
                .putInt("saved_position", listView.getFirstVisiblePosition()).commit();
    }

    private void getPicks() {
        GetPicksAndResultsTask task = new GetPicksAndResultsTask(picksResponse);
        // The primary identity's id is the task's parameter, so this needs a signed-in player.
        // Each call, including each retry tap, starts a new task.
        AsyncTaskInstrumentation.execute((AsyncTask) task,
                IdentityManager.getInstance().getPrimaryIdentity().getId());
    }

    public PickModel getTodayPickModel() {
        // A linear scan that returns the first row marked as today's pick, or null when there is
        // none.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).isTodaysPick()) {
                return adapter.getItem(i);
            }
        }
        return null;
    }

    public void scrollToPickModel(PickModel pickModel) {
        if (pickModel != null) {
            listView.setSelection(adapter.getPosition(pickModel));
        }
    }

    private PickModel getPickModel(String gameDate) {
        for (int i = 0; i < adapter.getCount(); i++) {
            String date = adapter.getItem(i).getGameDate();
            // Matches either the stored form or its reformatted form, so a chosen 04/05/2016 can
            // match a stored 2016-04-05 through the second test.
            if (date.equals(gameDate) || BTSUtil.format_TO_MM_dd_YYYY("yyyy-MM-dd", date).equals(gameDate)) {
                return adapter.getItem(i);
            }
        }
        return null;
    }

    /**
     * After loading: the chosen date, else the position kept when a pick was submitted, else today.
     */
    private void scrollToStart() {
        // A fragment built without newInstance has no arguments and falls through to the other two
        // choices.
        String chosenGameDate = getArguments() == null ? null : getArguments().getString("chosenGameDate");
        PickModel chosen = chosenGameDate == null ? null : getPickModel(chosenGameDate);
        SharedPreferences preferences = BTSApplication.getDefaultSharedPreference();
        // -1 means no position was kept. The key is removed right away, so a kept position is used
        // by one load only; later loads go to today.
        int restored = preferences.getInt("restored_position", -1);
        preferences.edit().remove("restored_position").commit();
        // If a chosen date matches a day, it wins even when a position was kept; that position is
        // still consumed above.
        if (chosen != null) {
            scrollToPickModel(chosen);
        } else if (restored >= 0) {
            listView.setSelection(restored);
        } else {
            scrollToPickModel(getTodayPickModel());
        }
    }

    OnResponse picksResponse = new OnResponse() {
        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void failure(Exception error, Map<?, ?> params) {
            LogHelper.e(TAG, "picksResponse failure", error);
            showError();
        }

        @Override
        public void success(Object result, Map<?, ?> params) {
            // The response can arrive after the fragment is gone, when getActivity() would be null
            // at the streak lookup below.
            if (!isAdded()) {
                return;
            }
            // Hidden before parsing, so the error path never leaves the spinner showing with the
            // error view.
            progressBar.setVisibility(View.GONE);
            try {
                EZJSONObject json = new EZJSONObject(result.toString());
                PicksAndResultsResponseParser parser = new PicksAndResultsResponseParser();
                List<PickModel> picks = parser.parse(json);
                adapter.clear();
                adapter.addAll(picks);
                // Scrolling has to wait for the new rows, because the positions depend on the
                // adapter's contents.
                scrollToStart();
                // The streak view belongs to the host activity's layout, not this fragment's. A
                // host without it simply gets no streak.
                TextView streak = (TextView) getActivity().findViewById(R.id.streak);
                if (streak != null) {
                    streak.setText(parser.parseUserStreak(json).getCurrentStreak());
                }
            } catch (Exception e) {
                LogHelper.e(TAG, "picksResponse parse error", e);
                showError();
            }
        }
    };

    private void showError() {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        ((TextView) errorView.findViewById(R.id.ReloadView_reloadText))
                .setText(MessageUtil.getString("pickService_ClickToReload"));
    }

    /**
     * Called from adapter rows; these four methods only forward to the host's listener, so the
     * host decides how each screen or dialog opens.
     */
    public void showGameResult(PickModel pickModel, GameModel gameModel, boolean isGameDayActive) {
        listener.showGameResultFragment(pickModel, gameModel, isGameDayActive);
    }

    public void showMakePickActivity(PickModel pickModel) {
        listener.showMakePickActivity(pickModel);
    }

    public void showMatchUpFragment(PickModel pickModel, GameModel gameModel) {
        listener.showMatchUpFragment(pickModel, gameModel);
    }

    public void showDoubleDownDialog(PickModel pickModel) {
        listener.showDoubleDownDialog(pickModel);
    }
}
