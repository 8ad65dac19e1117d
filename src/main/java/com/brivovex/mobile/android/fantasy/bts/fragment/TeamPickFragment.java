/*
 * Shows the games for one date as a tappable list and hands the chosen game to the host through
 * TeamFragmentListener. The fragment is built either from a PickModel, whose game date is
 * converted with BTSUtil, or from a plain date string. onActivityCreated resolves the date, sets
 * up the adapter and starts GetTeamPicksTask. The task's callbacks switch among three mutually
 * exclusive views (progress, list and error), and tapping the error view starts the fetch again.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.adapter.TeamListAdapter;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.TeamListResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetTeamPicksTask;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.List;
import java.util.Map;

public class TeamPickFragment extends BTSFragment {
    private PickModel mPickModel;
    public static final String TAG = "TeamPickFragment";

    /**
     * Stores the model as a Serializable argument; onActivityCreated reads it back and prefers it
     * over any gameDate argument.
     */
    public static TeamPickFragment newInstance(PickModel pickModel) {
        TeamPickFragment fragment = new TeamPickFragment();
        Bundle args = new Bundle();
        args.putSerializable("pickModel", pickModel);
        fragment.setArguments(args);
        return fragment;
    }

    ProgressBar progressBar;
    View errorView;
    ListView listView;

    public interface TeamFragmentListener {
        public void showTeamRoaster(PickModel pickModel, GameModel gamemodel);
    }

    TeamFragmentListener listener;
    TeamListAdapter adp;


    /**
     * With this factory there is no pickModel argument, so mPickModel stays null and the item
     * click passes null as the PickModel.
     */
    public static TeamPickFragment newInstance(String gameDate) {
        TeamPickFragment fragment = new TeamPickFragment();
        Bundle args = new Bundle();
        args.putString("gameDate", gameDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_btslist, null);
        initialize(rootView);
        return rootView;
    }

    public void initialize(ViewGroup rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.btsprogressbar);
        listView = (ListView) rootView.findViewById(R.id.btslist);
        errorView = rootView.findViewById(R.id.errorView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach if the host does not implement TeamFragmentListener.
        listener = (TeamFragmentListener) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPickModel = (PickModel) getArguments().get("pickModel");
        if (mPickModel != null) {
            // The model's date is given to the helper with the input pattern yyyy-MM-dd; the
            // result is the string sent to the task and reused on retry.
            gameDate = BTSUtil.format_TO_MM_dd_YYYY("yyyy-MM-dd", mPickModel.getGameDate());
        } else {
            gameDate = getArguments().getString("gameDate");
        }

        adp = new TeamListAdapter(getActivity(), R.layout.row_team, R.id.team_name);
        listView.setAdapter(adp);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter's items are the GameModel entries that addToList put in, so this
                // cast matches them.
                GameModel gamemodel = (GameModel) parent.getItemAtPosition(position);
                listener.showTeamRoaster(mPickModel, gamemodel);
            }
        });

        // Tapping the error view is the retry path; it refetches with the same resolved date.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTeamPicks(gameDate);
            }
        });

        LogHelper.e("TeamPickFragment", "gameDate == " + gameDate);
        LogHelper.e("TeamPickFragment", "gameDate == " + gameDate);
        LogHelper.e("TeamPickFragment", "gameDate == " + gameDate);
        LogHelper.e("TeamPickFragment", "gameDate == " + gameDate);
        getTeamPicks(gameDate);
    }

    private String gameDate;

    /**
     * Each call creates a new task, since an AsyncTask instance can run only once.
     */
    public void getTeamPicks(String gameDate) {
        GetTeamPicksTask task = new GetTeamPicksTask(teamListTaskResponse);
        LogHelper.e("TeamPickFragment", "getTeamPicks == " + gameDate);
        String[] taskArgs = {gameDate};
        if (!(task instanceof AsyncTask)) {   
            task.execute(taskArgs);
        } else {   
            AsyncTaskInstrumentation.execute((AsyncTask)task, taskArgs);
        }
    }

    OnResponse teamListTaskResponse = new OnResponse() {
        @Override
        public void onPreExecute() {
            showProgressBar();
        }

        @Override
        public void failure(Exception exception, Map<?, ?> metaData) {
            // Any failure reported by the task shows the reload message, so the user can tap to
            // try again.
            showError( MessageUtil.getString("pickService_ClickToReload"));
        }

        @Override
        public void success(Object data, Map<?, ?> metaData) {
            removeProgressBar();
            LogHelper.i(TAG, data.toString());

            // A parse error or any other exception inside this block shows the reload message
            // instead of the list. An empty result shows the no-picks message, and the empty list
            // is then still added.
            try {
                EZJSONObject jsonObject = new EZJSONObject(data.toString());
                TeamListResponseParser parser = new TeamListResponseParser();
                List<GameModel> teamList = parser.parse(jsonObject);
                if (teamList.size() == 0) {
                    showError(MessageUtil.getString("pickService_NoTeamPicks"));
                }
                addToList(teamList);

            } catch (Exception e) {
                showError(MessageUtil.getString("pickService_ClickToReload"));
            }

        };

    };

    private void addToList(List<GameModel> teamList) {
        // Adds to whatever the adapter already holds; the adapter is not cleared first.
        adp.addAll(teamList);
    }

    /**
     * This helper and the two below it each leave exactly one of the progress bar, the list and
     * the error view visible.
     */
    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void removeProgressBar() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

    }

    private void showError(String msg) {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        ((TextView) errorView.findViewById(R.id.ReloadView_reloadText)).setText(msg);
    }

}
