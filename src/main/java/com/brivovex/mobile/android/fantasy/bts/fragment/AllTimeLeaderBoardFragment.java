/*
 * Shows the all-time standings list together with a row holding the current user's own record.
 * Once the activity exists, two async tasks start: one fetches the user's stats for the row and
 * one fetches the standings for the list. Both share a single progress, list and error view trio.
 * A standings response clears and refills the adapter, and a stats response fills the user row.
 * Tapping the error view retries only the standings request. The host activity must implement
 * LeaderBoardFragment.LeaderBoardListener, which the row's click handler uses.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.adapter.AllTimeStandingListAdapter;
import com.brivovex.mobile.android.fantasy.bts.model.AllTimeStandingModel;
import com.brivovex.mobile.android.fantasy.bts.model.UserStreakModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.StandingParser;
import com.brivovex.mobile.android.fantasy.bts.responseparser.StatsResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetMyStatsTask;
import com.brivovex.mobile.android.fantasy.bts.task.GetStandingsTask;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AllTimeLeaderBoardFragment extends BTSFragment {

	public static final String TAG = "LeaderBoardFragment";
	AllTimeStandingListAdapter allTimeStandingListAdapter;

	ListView listView;
	View errorView;
	ProgressBar progressBar;
	/**
	 * Created on the thread that builds the view and handed to ImageHelper when the user's picture
	 * is loaded.
	 */
	Handler handler;
	/**
	 * Set in onAttach and used only when the user's standing row is clicked.
	 */
	LeaderBoardFragment.LeaderBoardListener listener;
    View myStandingRow;
    ImageView userImage;
    TextView userName;
    TextView userSeason;
    TextView userStrk;

    public static AllTimeLeaderBoardFragment newInstance() {
		return new AllTimeLeaderBoardFragment();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's XML layout parameters are not applied; the
		// container decides the sizing.
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(
				R.layout.fragment_btslist_leaderboard_alltime, null);
		initialize(viewGroup, inflater);
		return viewGroup;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stats are requested before standings. Each request's onPreExecute shows the progress
		// bar, and each can later switch to the list or the error state.
		getMyStats();
		getStandings();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This cast throws ClassCastException when the host activity does not implement the
		// listener interface.
		listener = (LeaderBoardFragment.LeaderBoardListener) activity;
	}

	private void initialize(View viewGroup, final LayoutInflater inflater) {
		handler = new Handler();
		errorView = viewGroup.findViewById(R.id.errorView);
		progressBar = (ProgressBar) viewGroup
				.findViewById(R.id.btsprogressbar);
		// Both header views must contain the four header ids that setHeaders looks up; each gets
		// the same labels.
		setHeaders(viewGroup.findViewById(R.id.header));
		setHeaders(viewGroup.findViewById(R.id.header2));
		listView = (ListView) viewGroup.findViewById(R.id.btslist);
		allTimeStandingListAdapter = new AllTimeStandingListAdapter(
				getActivity(), R.layout.row_leaderboard_alltime,
				R.id.leaderboard_playername);
		listView.setAdapter(allTimeStandingListAdapter);
        myStandingRow = viewGroup.findViewById(R.id.my_standing);
		userImage = (ImageView) viewGroup.findViewById(R.id.leaderboard_playerimage);
		userName = (TextView) viewGroup.findViewById(R.id.leaderboard_playername);
		userSeason = (TextView) viewGroup.findViewById(R.id.leaderboard_brokenDate);
		userStrk = (TextView) viewGroup.findViewById(R.id.leaderboard_streak);
		// A retry reloads only the standings; a failed stats request is not repeated here.
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getStandings();
			}
		});
	}

	public void getStandings() {
		new GetStandingsTask("AllTimeStandings",allTimeStandingResponse).execute();
	}


	protected void getMyStats() {
		IdentityManager identityManager = IdentityManager.getInstance();
		UserIdentity userIdentity = (UserIdentity) identityManager
				.getPrimaryIdentity();
		// With no primary identity, the stats task still runs, but with an empty guid.
		String guid = "";
		if (userIdentity != null) {
			guid = ProfileManager.getInstance().getProfile(userIdentity)
					.getGuid();
		}
		GetMyStatsTask getMyStatsTask = new GetMyStatsTask(myStatsResponse);
		getMyStatsTask.execute(guid);
	}

	OnResponse allTimeStandingResponse = new OnResponse() {

		@Override
		public void onPreExecute() {
			LogHelper.i(TAG, "Performing preexecution");
			showProgressBar();
		}

		@Override
		public void failure(Exception ex, Map<?, ?> tags) {
			// Any task failure hides the list and shows the reload text, so the user can tap to
			// try again.
			LogHelper.e(TAG, "Exception getting leaderboard data :"
					+ ex.getMessage());
			showError(MessageUtil
					.getString("pickService_ClickToReload"));
		}

		@Override
		public void success(Object result, Map<?, ?> tags) {
			// The progress bar is removed before parsing, so a parse error then moves straight
			// from the list to the error view.
			removeProgressBar();
			LogHelper.i(TAG, "Leaderboard data :" + result.toString());
			try {
				EZJSONObject leaderboardEntries = new EZJSONObject(
						result.toString());
				StandingParser standingParser = new StandingParser();
				// The adapter is cleared first, so each successful load replaces the rows already
				// shown.
				List<AllTimeStandingModel> standings = standingParser
						.parseAllTimeStandings(leaderboardEntries);
				allTimeStandingListAdapter.clear();
				for (int i = 0; i < standings.size(); i++) {
					allTimeStandingListAdapter.add(standings.get(i));
				}
				// The adapter's own add calls may already notify; this call makes sure the list
				// redraws once all rows are in.
				allTimeStandingListAdapter.notifyDataSetChanged();
			} catch (JSONException je) {
				LogHelper.e(TAG, "Exception getting leaderboard data :"
						+ je.getMessage());
				showError(MessageUtil
						.getString("pickService_ClickToReload"));
				je.printStackTrace();
			}
		}
	};


	OnResponse myStatsResponse = new OnResponse() {

		@Override
		public void onPreExecute() {
			LogHelper.i(TAG, "Performing preexecution");
			showProgressBar();
		}

		@Override
		public void failure(Exception ex, Map<?, ?> tags) {
			LogHelper.e(TAG, "Exception getting leaderboard data :"
					+ ex.getMessage());
			showError(MessageUtil
					.getString("pickService_ClickToReload"));
		}

		@Override
		public void success(Object result, Map<?, ?> tags) {
			LogHelper.i(TAG, "Stats: " + result.toString());
			// removeProgressBar also hides the error view. Skipping it while an error is visible
			// keeps an earlier failure on screen instead of showing an empty list.
			if (errorView.getVisibility() != View.VISIBLE) {
				removeProgressBar();
			}
			StatsResponseParser parser = new StatsResponseParser();

			try{
				EZJSONObject myStatsEntries = new EZJSONObject(result.toString());

                populateMyStatsRow(parser.parseUserStreak(myStatsEntries));
			}catch (Exception e) {
				LogHelper.e(TAG, "Error parsing user stats :"+e.getMessage());
				e.getMessage();
			}

		}

	};


    private void populateMyStatsRow(UserStreakModel userStreakModel) {

        userImage.setVisibility(View.VISIBLE);
        String facebookUUid = userStreakModel.getFacebookUid();
        String imageUrl = userStreakModel.getAvatar();
        // Picture priority: a Facebook uid builds a Facebook image URL, otherwise the avatar URL
        // is used, otherwise the generic drawable.
        if(!TextUtils.isEmpty(facebookUUid)) {
            String fbImageUrl = UrlHelper.getFBImageUrl(facebookUUid);
            ImageHelper.setImage(userImage, fbImageUrl, handler);
        }else if(!TextUtils.isEmpty(imageUrl)){
            ImageHelper.setImage(userImage, imageUrl, handler);
        }else{
            userImage.setImageDrawable(ActivityCompat.getDrawable(getContext(), R.drawable.generic));
        }
        String id = userStreakModel.getUserName();
        // Without a user name, this falls back to the text before the first '@' in the account
        // email, or to an empty name when there is no primary identity.
        if (TextUtils.isEmpty(id)) {
            UserIdentity userIdentity = (UserIdentity) IdentityManager.getInstance()
                    .getPrimaryIdentity();
            String email = userIdentity != null ? userIdentity.getUserCredentials()
                    .getEmailAddress() : "";
            // Keep just the name and not take the domain.
            String[] tokens = email.split("@");
            if (tokens.length >= 1) {
                id = tokens[0];
            } else {
                id = "";
            }
        }
        userName.setText(id);
        // The season column always shows the current-season label, not a value from the model.
        userSeason.setText(MessageUtil.getString("label_current_season"));
        userStrk.setText(userStreakModel.getHighStreak());


        // A new click handler replaces the old one each time stats load successfully.
        myStandingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.showMyProfile();
            }
        });
    }

    /**
     * Looks up the four header text views inside the given parent and fills them with the player,
     * season, end and last-pick labels.
     */
    private void setHeaders(View parent) {
		TextView headerLeaderPlayer = (TextView) parent.findViewById(R.id.header_leader_player);
		TextView headerLeaderStreak = (TextView) parent.findViewById(R.id.header_leader_streak);
		TextView headerLeaderBrokenDate = (TextView) parent.findViewById(R.id.header_leader_brokenDate);
		TextView headerLeaderBrokenBy = (TextView) parent.findViewById(R.id.header_leader_brokenBy);
		headerLeaderPlayer.setText(MessageUtil.getString("header_leaderboard_player"));
		headerLeaderStreak.setText(MessageUtil.getString("header_leaderboard_season"));
		headerLeaderBrokenDate.setText(MessageUtil.getString("header_leaderboard_end"));
		headerLeaderBrokenBy.setText(MessageUtil.getString("header_leaderboard_lastpick"));
	}

	/**
	 * Loading state: only the progress bar is visible.
	 */
	private void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	/**
	 * Content state: only the list is visible. The user row sits outside the list, so this method
	 * does not change it.
	 */
	private void removeProgressBar() {
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}

	/**
	 * Error state: only the error view is visible, showing the given text in its reload label; a
	 * tap on it calls getStandings.
	 */
	private void showError(String errorText) {
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		TextView txtView = (TextView) errorView
				.findViewById(R.id.ReloadView_reloadText);
		txtView.setText(errorText);
	}


}
