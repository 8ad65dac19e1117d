/*
 * Loads the hit-streak standings when the activity is created, and again whenever the error view
 * is tapped, by running GetStandingsTask with the "HitStreakStandings" key. The hitStreakResponse
 * callbacks switch between the progress bar, the list and the error view. On success they parse
 * the JSON with StandingParser into the adapter. A row click sends the batter's id to the host.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.adapter.HitStreakStandingListAdapter;
import com.brivovex.mobile.android.fantasy.bts.model.HitStreakStandingModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.StandingParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetStandingsTask;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.Map;

import org.json.JSONException;

/**
 * The all-time hit streaks of batters. A row opens that batter's player card.
 */
public class HitStreakLeaderBoardFragment extends BTSFragment {

	public static final String TAG = "HitStreakLeaderBoardFragment";

	/**
	 * Implemented by the host to show a batter's player card.
	 */
	public interface HitStreakListener {
		void showPlayerCard(String playerId);
	}

	HitStreakStandingListAdapter adapter;
	ListView listView;
	View errorView;
	ProgressBar progressBar;
	HitStreakListener listener;

	public static HitStreakLeaderBoardFragment newInstance() {
		return new HitStreakLeaderBoardFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement HitStreakListener; otherwise attaching throws
		// ClassCastException.
		listener = (HitStreakListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params of the layout's root are not applied.
		View view = inflater.inflate(R.layout.fragment_btslist_leaderboard_hitstreak, null);
		errorView = view.findViewById(R.id.errorView);
		progressBar = (ProgressBar) view.findViewById(R.id.btsprogressbar);
		listView = (ListView) view.findViewById(R.id.btslist);
		adapter = new HitStreakStandingListAdapter(getActivity(), R.layout.row_leaderboard_hitstreak, R.id.leaderboard_playername);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				HitStreakStandingModel model = (HitStreakStandingModel) parent.getItemAtPosition(position);
				listener.showPlayerCard(model.getPlayerId());
			}
		});
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry path: starts a new load, which first hides the error view again in
				// onPreExecute.
				getStandings();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getStandings();
	}

	public void getStandings() {
		// Each call starts a separate task, and nothing cancels an earlier one, so a second tap
		// during a load runs two requests.
		new GetStandingsTask("HitStreakStandings", hitStreakResponse).execute();
	}

	OnResponse hitStreakResponse = new OnResponse() {

		@Override
		public void onPreExecute() {
			// Only the progress bar stays visible, so a retry never shows stale rows or the old
			// error next to the spinner.
			progressBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
		}

		@Override
		public void failure(Exception ex, Map<?, ?> tags) {
			LogHelper.e(TAG, "Exception getting hit streaks :" + ex.getMessage());
			showError();
		}

		@Override
		public void success(Object result, Map<?, ?> tags) {
			try {
				// Clearing first makes a reload replace the rows instead of adding to them.
				adapter.clear();
				// The response object is turned back into text and parsed again as JSON. A
				// malformed body lands in the catch below.
				adapter.addAll(new StandingParser().parseMLBHitStreaks(new EZJSONObject(result.toString())));
				progressBar.setVisibility(View.GONE);
				// The error view was already hidden in onPreExecute, so only the progress bar and
				// the list need switching.
				listView.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				LogHelper.e(TAG, "Exception parsing hit streaks :" + e.getMessage());
				showError();
			}
		}
	};

	private void showError() {
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		((TextView) errorView.findViewById(R.id.ReloadView_reloadText)).setText(MessageUtil.getString("pickService_ClickToReload"));
	}
}
