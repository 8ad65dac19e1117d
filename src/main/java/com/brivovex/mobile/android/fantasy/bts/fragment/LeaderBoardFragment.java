/*
 * Shows a ranked list of players plus a separate row for the logged-in user's own standing, both
 * filled from a JSON response. Subclasses start a request in getStandings, and one of the two
 * OnResponse callbacks toggles the progress bar, error view and list, parses the response with
 * StandingParser, and fills the user row. Only currentStandingsResponse also appends list entries.
 * onCreateView reads the sort order from the arguments before initialize builds the scroll
 * listener with it. A local broadcast receiver, registered in onCreateView and unregistered in
 * onDestroyView, reloads the user image when Facebook connects later.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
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

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.adapter.CurrentStandingListAdapter;
import com.brivovex.mobile.android.fantasy.bts.listener.LeaderBoardScrollListener;
import com.brivovex.mobile.android.fantasy.bts.model.CurrentStandingModel;
import com.brivovex.mobile.android.fantasy.bts.model.LeaderBoardOrder;
import com.brivovex.mobile.android.fantasy.bts.model.UserStreakModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.StandingParser;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;
import com.brivovex.mobile.android.fantasy.bts.view.NavigationBarView;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Leaderboard fragment
 * 
 * The leaderboard shows the ranking, streaks and usernames of the top players. The functions of this
 * screen is as follows :
 * 1. Show user's current, season streak etc
 * 2. Show leaderboard either sorted by current or season streak
 *
 */
public abstract class LeaderBoardFragment extends BTSFragment {

	/**
	 * Keys for the fragment's arguments Bundle. ARG_ORDER is read both in onCreateView and on a
	 * retry click, while ARG_PAGE_NUM is read only on a retry click; ARG_IPID is not read in this
	 * class.
	 */
	protected static final String ARG_IPID = "ipid";
	protected static final String ARG_PAGE_NUM = "pageNum";
	protected static final String ARG_ORDER = "order";
	public static final String TAG = "LeaderBoardFragment";
	ListView listView;
	TextView userName, userRank;
	// listen for changes that happen after this fragment has loaded - e.g. handle fb being connected late.
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogHelper.i(TAG, "Recievied intent. Loading my fb image");
			// The image is loaded only when Facebook is connected. Otherwise the broadcast is
			// ignored, and the row keeps whatever image populateUserStatsRow set.
			if( BTSApplication.isFBConnected() ) {
				LogHelper.i(TAG, "Recievied intent. Loading my fb image 2");
				String imageUrl = UrlHelper.getFBImageUrl(BTSApplication.getFBUserId());
				// userImage is assigned in initialize. onCreateView registers this receiver only
				// after initialize has run, so the field is set by the time a broadcast arrives.
				ImageHelper.setImage(userImage, imageUrl, handler);
			}
		}
	};
	
	/**
	 * Created when the fragment is constructed, so it is bound to that thread's Looper. It is
	 * handed to ImageHelper.setImage for every image load here, and setHandler can swap it out.
	 */
	private Handler handler = new Handler();
	private LeaderBoardListener listener;

	/**
	 * Interface to signal listeners that one of the options in this screen have been
	 * invoked.
	 */
	public interface LeaderBoardListener {
		// show profile of user at guid
		public void showUserProfile(String guid);
		
		// show logged in user's profile
		public void showMyProfile();
	}

	/**
	 * @return the listener
	 */
	public LeaderBoardListener getListener() {
		return listener;
	}
	/**
	 * @param listener the listener to set
	 */
	public void setListener(LeaderBoardListener listener) {
		this.listener = listener;
	}

	/**
	 * @return the handler
	 */
	public Handler getHandler() {
		return handler;
	}
	/**
	 * @param handler the handler to set
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent, so the layout's root layout parameters are not resolved
		// against the container.
		ViewGroup v = (ViewGroup) inflater.inflate(getLayoutId(), null);

		// This must run before initialize, because initialize gives getSortOrder() to the new
		// LeaderBoardScrollListener. If the argument is missing, the order stays at its default of
		// HIGH.
		if (getArguments() != null && getArguments().containsKey(ARG_ORDER)) {

			LeaderBoardOrder order = (LeaderBoardOrder) getArguments().getSerializable(ARG_ORDER);
			setSortOrder(order);

		}

		// initialize UI elements, set listeners
		initialize(v, inflater);
		
		// load facebook image once facebook gets connected
		registerFBMessageReceiver();
		
		return v;
	}

	/**
	 * Subclasses may return another layout. It must still contain every id that initialize and
	 * setHeaders look up, or those casts and calls fail.
	 */
	protected int getLayoutId() {
		return R.layout.fragment_btslist_leaderboard;
	}
	
	protected void registerFBMessageReceiver() {
        // Register to receive messages.
        // We are registering an observer (mMessageReceiver) to receive Intents
        // with actions named "facebook-connect".
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
        	new IntentFilter("facebook-connect"));
	}


	@Override
	public void onDestroyView() {
		// Mirrors the registration done in each onCreateView, so each created view adds exactly
		// one registration and removes it here.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	

	}	

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// Casts the host activity; an activity that does not implement LeaderBoardListener throws
		// ClassCastException here.
		listener = (LeaderBoardListener)activity;

	}

	/**
	 * Initialize all UI elements, set listeners etc...
	 */
	protected void initialize(View v, LayoutInflater inflater) {

		// These view fields must be assigned before any request callback runs, because
		// showProgressBar, removeProgressBar and showError use them directly.
		errorView = v.findViewById(R.id.errorView);
		progressBar = (ProgressBar) v.findViewById(R.id.btsprogressbar);

		ViewGroup myRow = (ViewGroup) v.findViewById(R.id.my_standing);

		userImage = (ImageView) myRow.findViewById(R.id.leaderboard_playerimage);
		userRank = (TextView) myRow.findViewById(R.id.leaderboard_rank);
		userName = (TextView) myRow.findViewById(R.id.leaderboard_playername);
		userCurrentStreak = (TextView) myRow.findViewById(R.id.leaderboard_current);
		userSeasonStreak = (TextView) myRow.findViewById(R.id.leaderboard_season);


		// Kept so that populateUserStatsRow can attach the show-my-profile click handler to the
		// whole row.
		myStandingRow = myRow;

		// Both header views get the same four labels from MessageUtil.
		setHeaders(v.findViewById(R.id.header));

		setHeaders(v.findViewById(R.id.header2));

		listView = (ListView) v.findViewById(R.id.btslist);
		// The adapter starts empty and gets rows only from currentStandingsResponse.success.
		listAdp = new CurrentStandingListAdapter(getActivity(), R.layout.row_leaderboard_current, R.id.leaderboard_playername);
		listView.setAdapter(listAdp);
		
		// The scroll listener receives the order as it stands now. A later setSortOrder call does
		// not replace the value it was constructed with.
		listView.setOnScrollListener(new LeaderBoardScrollListener(this, getSortOrder()));
		
		// signal listener to show the profile of the tapped user
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
				LogHelper.i(TAG, "Request to show profile of user ");
				CurrentStandingModel model = (CurrentStandingModel) parent.getItemAtPosition(position);
				// Uses the tapped row's model, so its guid identifies which player's profile the
				// activity opens.
				listener.showUserProfile(model.getGuid());
				
			}

		});

		errorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the same arguments that produced the first load. An absent ARG_PAGE_NUM
				// yields a null pageNum passed to getStandings.
				Bundle args = getArguments();
				// re download the current data
				LeaderBoardOrder order = (LeaderBoardOrder) args.getSerializable(ARG_ORDER);
				String pageNum = args.getString(ARG_PAGE_NUM);
				reload(order, pageNum);

			}});

	}

	/**
	 * Delegates to the subclass's getStandings, which starts a request again.
	 */
	protected void reload(LeaderBoardOrder order, String pageNum) {
		
		getStandings(order, pageNum);
		
	}

	protected void populateUserStatsRow(UserStreakModel model) {

		userImage.setVisibility(View.VISIBLE);

		// get image for user
		String fbId = model.getFacebookUid();
		String avatarId = model.getAvatar();

		// Image precedence is the Facebook uid first, then the avatar value passed straight to
		// ImageHelper, then the bundled generic drawable. For example, an empty uid with a
		// non-empty avatar loads the avatar.
		if( !TextUtils.isEmpty(fbId)) {

			String imageUrl = UrlHelper.getFBImageUrl(fbId);
			ImageHelper.setImage(userImage, imageUrl, getHandler());

		} else if( !TextUtils.isEmpty(avatarId)) {

			ImageHelper.setImage(userImage, avatarId, getHandler());

		} else {
			userImage.setImageDrawable(ActivityCompat.getDrawable(getContext(), R.drawable.generic));
		}
		userName.setText(model.getUserName());
		userSeasonStreak.setText(model.getHighStreak());
		userCurrentStreak.setText(model.getCurrentStreak());
		userRank.setText(model.getRank());
		
		// signal to activity that logged in user profile should be shown
		myStandingRow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				listener.showMyProfile();
			}});

	}

	/**
	 * Sets the header text of the list.
	 */
	protected void setHeaders(View v) {

		TextView playerHeader = (TextView) v.findViewById(R.id.header_leader_player);
		TextView rankHeader = (TextView) v.findViewById(R.id.header_leader_rank);
		TextView currentStreakHeader = (TextView) v.findViewById(R.id.header_leader_current);
		TextView seasonHighHeader = (TextView) v.findViewById(R.id.header_leader_season);

		playerHeader.setText(MessageUtil.getString("header_leaderboard_player"));
		rankHeader.setText(MessageUtil.getString("header_leaderboard_rank"));
		currentStreakHeader.setText(MessageUtil.getString("header_leaderboard_current"));
		seasonHighHeader.setText(MessageUtil.getString("header_leaderboard_season"));


	}

	/**
	 * Leaves the list's visibility as it is, so rows already loaded stay visible beneath the
	 * progress bar.
	 */
	protected void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}

	protected void removeProgressBar() {
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}

	/**
	 * Hides the list and shows the reload view with the given text; tapping that view triggers the
	 * retry handler set in initialize.
	 */
	protected void showError(String error) {
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		((TextView)errorView.findViewById(R.id.ReloadView_reloadText)).setText(error);
	}

	ArrayAdapter<CurrentStandingModel> listAdp;
	View errorView;
	NavigationBarView navBarView;

	TextView userCurrentStreak, userSeasonStreak;

	ImageView userImage;
	ViewGroup myStandingRow;

	ProgressBar progressBar;

	/* Async subscribers */
	OnResponse currentStandingsResponse = new OnResponse() {

		@Override
		public void onPreExecute() {

			LogHelper.i(TAG, "Performing preexecution");
			showProgressBar();

		}

		@Override
		public void failure(Exception e, Map<?, ?> tag) {

			// A request failure switches to the error view with a reload message, and a tap there
			// calls reload.
			LogHelper.e(TAG, "Exception getting leaderboard data :" + e.getMessage());
			e.printStackTrace();
			showError(MessageUtil.getString("pickService_ClickToReload"));

		}

		@Override
		public void success(Object responseObject, Map<?, ?> tag) {

			String response = responseObject.toString();
			LogHelper.i(TAG, "Leaderboard data :" + response);
			// The progress bar is removed before the isAdded check, so the views are updated even
			// if the fragment is no longer attached.
			removeProgressBar();

			// Parsing and populateUserStatsRow, which needs getContext for the fallback drawable,
			// run only while the fragment is attached.
			if(isAdded()) {

				StandingParser p = new StandingParser();
				try {
					EZJSONObject object = new EZJSONObject(response);

					UserStreakModel userStreakModel = p.parseCurrentUserStading(object);
					populateUserStatsRow(userStreakModel);

					List<CurrentStandingModel> items = p.parseCurrentStandings(object);

					// Entries are appended, never cleared, so successive pages accumulate. A
					// reload after a parse error can append the same entries again.
					for(int i = 0; i < items.size(); ++i) {
						listAdp.add(items.get(i));
					}

					listAdp.notifyDataSetChanged();

				} catch (JSONException e) {
					LogHelper.e(TAG, "Exception getting leaderboard data :" + e.getMessage());
					// A malformed response is handled like a network failure and shows the reload
					// view.
					showError(MessageUtil.getString("pickService_ClickToReload"));
					e.printStackTrace();

				}
			}
		}
	};

	/**
	 * Updates only the user's own row. On failure it just hides the progress bar without showing
	 * the error view, and a JSON error is only logged.
	 */
	OnResponse userStandingsResponse = new OnResponse() {

		@Override
		public void onPreExecute() {

			LogHelper.i(TAG, "Performing preexecution");
			showProgressBar();

		}

		@Override
		public void failure(Exception e, Map<?, ?> tag) {

			LogHelper.e(TAG, "Exception getting leaderboard data :" + e.getMessage());
			e.printStackTrace();
			progressBar.setVisibility(View.GONE);

		}

		@Override
		public void success(Object responseObject, Map<?, ?> tag) {

			String response = responseObject.toString();
			LogHelper.i(TAG, "Leaderboard data :" + response);
			removeProgressBar();

			if(isAdded()) {

				StandingParser p = new StandingParser();
				try {
					EZJSONObject object = new EZJSONObject(response);

					UserStreakModel userStreakModel = p.parseCurrentUserStading(object);
					populateUserStatsRow(userStreakModel);

				} catch (JSONException e) {
					LogHelper.e(TAG, "Exception getting leaderboard data :" + e.getMessage());

				}

			}
		}

	};

	/**
	 * Each subclass starts its request here and must report through one of the OnResponse fields
	 * above.
	 */
	abstract public void getStandings(LeaderBoardOrder order, String pageNum);

	/**
	 * The default order is used when the arguments carry no ARG_ORDER.
	 */
	private LeaderBoardOrder sortOrder = LeaderBoardOrder.HIGH;
	
	public LeaderBoardOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(LeaderBoardOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

}
