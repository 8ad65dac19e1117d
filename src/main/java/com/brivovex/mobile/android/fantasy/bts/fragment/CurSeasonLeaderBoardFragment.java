/*
 * Shows a current-season leaderboard: two header rows, a list of standings and a pinned row with
 * the signed-in user's own image, name, streak and rank. Arguments written by newInstance are read
 * in onActivityCreated to start a GetStandingsTask. Its callbacks in StandingsResponse toggle the
 * progress bar and hand the raw reply to parseResponse, which fills the user row and appends each
 * parsed standing to the list adapter. Tapping the error view repeats the request with the same
 * order and page, and tapping a list row or the user's own row opens a profile through the
 * listener.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.adapter.CurSeasonStandingListAdapter;
import com.brivovex.mobile.android.fantasy.bts.listener.LeaderBoardScrollListener;
import com.brivovex.mobile.android.fantasy.bts.model.CurrentStandingModel;
import com.brivovex.mobile.android.fantasy.bts.model.LeaderBoardOrder;
import com.brivovex.mobile.android.fantasy.bts.model.UserStreakModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.StandingParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetStandingsTask;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CurSeasonLeaderBoardFragment extends LeaderBoardFragment {


	/**
	 * Placeholder shown in the user row when the rank string is null or empty.
	 */
	private static final String EMPTY_RANK_VALUE = "-";
	/**
	 * Placeholder shown in the user row when the sort order yields no streak value.
	 */
	private static final String EMPTY_STREAK_VALUE = "-";
	/**
	 * A single callback instance, reused by every request this fragment starts.
	 */
	protected StandingsResponse standingsResponse = new StandingsResponse();
	private String ipid;
	TextView userStrk;

	/**
	 * The bundle keys "order", "pageNum" and "ipid" must match the keys read in onActivityCreated
	 * and in the error view's click handler.
	 */
	public static CurSeasonLeaderBoardFragment newInstance(LeaderBoardOrder order,
			String pageNum, String ipid) {

		CurSeasonLeaderBoardFragment fragment = new CurSeasonLeaderBoardFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		bundle.putString("pageNum", pageNum);
		bundle.putString("ipid", ipid);
		fragment.setArguments(bundle);

		return fragment;
	}
	
	protected int getLayoutId(){
		return R.layout.fragment_btslist_leaderboard_current_season;
	}

	protected void initialize(View view, LayoutInflater inflater) {
		errorView = view.findViewById(R.id.errorView);
		progressBar = (ProgressBar) view.findViewById(R.id.btsprogressbar);
		myStandingRow = (ViewGroup) view.findViewById(R.id.my_standing);
		// The user's image, rank, name and streak views are looked up inside the my_standing row,
		// not the whole layout.
		userImage = (ImageView) myStandingRow.findViewById(R.id.leaderboard_playerimage);
		userRank = (TextView) myStandingRow.findViewById(R.id.leaderboard_rank);
		userName = (TextView) myStandingRow.findViewById(R.id.leaderboard_playername);
		userStrk = (TextView) myStandingRow.findViewById(R.id.leaderboard_streak);
		// Both header rows get the same labels through setHeaders.
		setHeaders(view.findViewById(R.id.header));
		setHeaders(view.findViewById(R.id.header2));
		listView = (ListView)view.findViewById(R.id.btslist);
		// The adapter and the scroll listener both take the current sort order, so rows and paging
		// use the same ordering.
		listAdp = new CurSeasonStandingListAdapter(getActivity(), R.layout.row_leaderboard_cur_season, R.id.leaderboard_playername, getSortOrder());
		listView.setAdapter(listAdp);
		listView.setOnScrollListener(new LeaderBoardScrollListener(this, getSortOrder()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				 LogHelper.i("LeaderBoardFragment", "Request to show profile of user ");
				 // The clicked item is cast to CurrentStandingModel, so the adapter must hold only
				 // that type; its guid selects the profile to open.
				 CurrentStandingModel m = ((CurrentStandingModel) l
							.getItemAtPosition(position));
				 getListener().showUserProfile(m.getGuid());
			}
			
		});
		errorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries with the original fragment arguments, not with any state that has
				// changed since.
				Bundle args = getArguments();
				LeaderBoardOrder order = (LeaderBoardOrder) args.getSerializable("order");
				final String pageNum = args.getString("pageNum");
				reload(order, pageNum);
			}
		});
	}

	protected void setHeaders(View view) {
		TextView playerHeader = (TextView) view.findViewById(R.id.header_leader_player);
		TextView rankHeader = (TextView) view.findViewById(R.id.header_leader_rank);
		TextView streakHeader = (TextView) view.findViewById(R.id.header_leader_streak);
		playerHeader.setText(MessageUtil.getString("header_leaderboard_player"));
		rankHeader.setText(MessageUtil.getString("header_leaderboard_rank"));
		streakHeader.setText(getStreakHeaderText());
	}
	
	/**
	 * Overridable so a subclass can label the streak column differently; setHeaders uses whatever
	 * this returns.
	 */
	protected String getStreakHeaderText() {
		return MessageUtil.getString("header_leaderboard_streak");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Requires the bundle set by newInstance; without it getArguments returns null.
		Bundle args = getArguments();
		LeaderBoardOrder order = (LeaderBoardOrder) args.getSerializable("order");
		final String pageNum = args.getString("pageNum");
		// ipid is stored before getStandings is called because that method reads it through
		// getIpid.
		setIpid(args.getString("ipid"));
		getStandings(order, pageNum);
	}

	public void getStandings(LeaderBoardOrder order, String pageNum) {
		String ip = getIpid();
		 //request current user standings
		String[] params = {order.getOrderValue(),  pageNum,  ip};
		// The task receives a positional array in this order: sort order value, page number, then
		// ipid.
		GetStandingsTask task = new GetStandingsTask("CurrentStandings", standingsResponse);
		
		
		// AsyncTask instances are started through the New Relic instrumentation helper; any other
		// task type is executed directly.
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			AsyncTaskInstrumentation.execute((AsyncTask)task, params);
		}

	}
	

	public String getIpid() {
		return ipid;
	}

	public void setIpid(String ipid) {
		this.ipid = ipid;
	}


	class StandingsResponse extends OnResponse {
		/**
		 * The private constructor means only the enclosing fragment creates this, through its
		 * field initializer.
		 */
		private StandingsResponse() {}

		@Override
		public void onPreExecute() {
			LogHelper.i("LeaderBoardFragment", "Performing preexecution");
			// The progress bar is shown before the request runs, and success hides it again.
			showProgressBar();
		}

		@Override
		public void failure(Exception ex, Map<?, ?> additionalParams) {
			LogHelper.e("LeaderBoardFragment", "Exception getting leaderboard data :"+ex.getMessage());
			ex.printStackTrace();
			showError(MessageUtil.getString("pickService_ClickToReload"));
		}

		@Override
		public void success(Object success, Map<?, ?> additionalParams) {
			LogHelper.i("LeaderBoardFragment", "Leaderboard data :"+success.toString());
			removeProgressBar();
			// The reply can arrive after the fragment has been detached; parsing only while
			// isAdded keeps view and adapter updates off a detached fragment.
			if (isAdded()) {
				parseResponse(success);
			}
		}
	}
	
	
	protected void parseResponse(Object success) {

		// The reply string is parsed once, and the same JSON feeds both the user's row and the
		// list.
		StandingParser p = new StandingParser();
		
		try {
			EZJSONObject json = new EZJSONObject(success.toString());
			populateUserStatsRow(p.parseCurrentUserStading(json));
			 List standings = p.parseCurrentStandings(json);
			// Rows are appended after whatever the adapter already holds, and notifyDataSetChanged
			// runs once after the loop.
			for (int i = 0; i < standings.size(); i++) {
				((ArrayAdapter) listAdp).add(standings.get(i));
			}
			listAdp.notifyDataSetChanged();
	
		} catch (JSONException ex) {
			LogHelper.e("LeaderBoardFragment", "Exception getting leaderboard data :"+ex.getMessage());
			showError(MessageUtil.getString("pickService_ClickToReload"));
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void populateUserStatsRow(UserStreakModel userStanding) {
		userImage.setVisibility(View.VISIBLE);
		String fbId = userStanding.getFacebookUid();
		String url = userStanding.getAvatar();
		// Image source order is the Facebook id first, then the avatar URL, then the bundled
		// generic drawable. For example, an empty Facebook id and an avatar of "a.png" loads
		// "a.png".
		if (!TextUtils.isEmpty(fbId)) {

			String imageUrl = UrlHelper.getFBImageUrl(fbId);
			ImageHelper.setImage(userImage, imageUrl, getHandler());
		}
	    else if(!TextUtils.isEmpty(url)){
	    	ImageHelper.setImage(userImage, url, getHandler());
	    }
		else{
			userImage.setImageDrawable(ActivityCompat.getDrawable(getContext(), R.drawable.generic));
		}
		// The streak is read through the current sort order, not directly from the model; an empty
		// or null streak or rank is shown as "-".
		userName.setText(userStanding.getUserName());
		//set the streak Text
		String streakText = (TextUtils.isEmpty(getSortOrder().getStreakValue(userStanding))) ? EMPTY_STREAK_VALUE :
			getSortOrder().getStreakValue(userStanding);
		userStrk.setText(streakText);
		
		String rankText = (TextUtils.isEmpty(userStanding.getRank())) ? EMPTY_RANK_VALUE : userStanding.getRank();
		userRank.setText(rankText);
		// Each populate sets a new listener that replaces the previous one; tapping the row opens
		// the user's own profile.
		myStandingRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getListener().showMyProfile();
			}

		});
		
	}

}
