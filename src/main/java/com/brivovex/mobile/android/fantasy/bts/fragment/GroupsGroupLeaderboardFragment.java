/*
 * Leaderboard screen for one group. It reads the GroupModel from its arguments, fetches standings
 * through GetStandingsTask, and fills both the pinned current-user row and the list. The options
 * menu offers invite and leave actions. Network work runs through OnResponse callbacks that toggle
 * the activity's progress bar; on a standings failure they swap the list for a tappable error view
 * that retries. Leaving goes through a confirm dialog, then GroupLeaveTask, then a success dialog
 * whose cancel pops the back stack, while profile taps are forwarded to the hosting activity.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.adapter.CurrentStandingListAdapter;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogGroupsConfirmFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogGroupsSimpleFragment;
import com.brivovex.mobile.android.fantasy.bts.model.CurrentStandingModel;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;
import com.brivovex.mobile.android.fantasy.bts.model.UserStreakModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.GroupsResponseParser;
import com.brivovex.mobile.android.fantasy.bts.responseparser.StandingParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetStandingsTask;
import com.brivovex.mobile.android.fantasy.bts.task.GroupLeaveTask;
import com.brivovex.mobile.android.fantasy.bts.task.OnCreateGroupTask;
import com.brivovex.mobile.android.fantasy.bts.util.BTSGroupsException;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.XMLJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class GroupsGroupLeaderboardFragment extends GroupsFragment implements
		DialogGroupsConfirmFragment.DialogGroupsConfirmFragmentListener,
		DialogGroupsSimpleFragment.DialogGroupsSimpleFragmentListener {

	/* Constants */
	public static final String TAG = "GroupsGroupLeaderboardFragment";

	/* UI */
    ImageView userImage;
	ViewGroup mMyStandingRow;
	TextView mUserRank;
	TextView mUserName;
	TextView mUserCurrentStreak;
	TextView mUserSeasonStreak;
    TextView mTitleTextView;
	ListView mListView;
	View mErrorView;

	/* Objects */
	private GroupModel mGroupModel;
	/**
	 * Filled by currentStandingsResponse, which clears it and re-adds every parsed row on each
	 * successful fetch.
	 */
	ArrayAdapter<CurrentStandingModel> mListAdp;

	/* Callback */
	private GroupLeaderBoardListener listener;

    /* Handler for async image loading */
    private Handler handler = new Handler();

	/* Current Leaderboard Params */
	private String sortOrder= "high";
	/**
	 * Together with sortOrder, these are the only fetch parameters. Nothing in this class
	 * reassigns them, so the first load and every retry from the error view request sort "high",
	 * page "1".
	 */
	private String pageNum="1";

    /**
     * Implemented by the hosting activity. showMyProfile handles a tap on the pinned user row, and
     * showUserProfile receives the tapped list row's guid.
     */
    public interface GroupLeaderBoardListener {
        void showMyProfile();

        void showUserProfile(String guid);
    }

    public GroupLeaderBoardListener getListener() {
        return listener;
    }

    public void setListener(GroupLeaderBoardListener listener) {
        this.listener = listener;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The handler is passed to ImageHelper.setImage when loading the user's picture; newInstance
     * replaces the one created with the field.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The model is kept in the arguments, so a fragment the framework recreates has it too. new
     * Handler() binds to the calling thread's Looper, so the caller must have one.
     */
    public static GroupsGroupLeaderboardFragment newInstance(GroupModel model){
        GroupsGroupLeaderboardFragment result = new GroupsGroupLeaderboardFragment();
        Bundle args = new Bundle();
        args.putSerializable("groupModel", model);
        result.setArguments(args);
        result.setHandler(new Handler());
        return result;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the model stored by newInstance. setHasOptionsMenu makes the framework call
		// onCreateOptionsMenu for this fragment.
		mGroupModel = (GroupModel) getArguments().getSerializable("groupModel");
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_groups_leaderboard, null);

		//Error View
		mErrorView =  root.findViewById(R.id.errorView);
		// Stays hidden until a fetch fails; showError then makes it visible and hides the list.
		mErrorView.setVisibility(View.GONE);
		
		//Title
		mTitleTextView = (TextView) root.findViewById(R.id.groupNameTextView);
		// mGroupModel comes from the arguments newInstance sets and must not be null here.
		mTitleTextView.setText(mGroupModel.getGroupName());
		
		//User Row
        mMyStandingRow = (ViewGroup) root.findViewById(R.id.my_standing);
        userImage = (ImageView) mMyStandingRow.findViewById(R.id.leaderboard_playerimage);
        mUserRank = (TextView) mMyStandingRow.findViewById(R.id.leaderboard_rank);
        mUserName = (TextView) mMyStandingRow.findViewById(R.id.leaderboard_playername);
        mUserCurrentStreak = (TextView) mMyStandingRow.findViewById(R.id.leaderboard_current);
        mUserSeasonStreak = (TextView) mMyStandingRow.findViewById(R.id.leaderboard_season);
		// The same four header labels are set on both header views.
		setHeaders(root.findViewById(R.id.header));
		setHeaders(root.findViewById(R.id.header2));

		//List Adapter
		mListView = (ListView) root.findViewById(R.id.btslist);
		mListAdp = new CurrentStandingListAdapter(getActivity(), R.layout.row_leaderboard_current, R.id.leaderboard_playername);

		mListView.setAdapter(mListAdp);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
				LogHelper.i(TAG, "Request to show profile of user ");
                // getItemAtPosition returns the adapter's CurrentStandingModel, and its guid tells
                // the listener which profile to open.
                CurrentStandingModel model = (CurrentStandingModel) adapter.getItemAtPosition(index);
                listener.showUserProfile(model.getGuid());
			}
		});

		//Error Handling
		mErrorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries with the same sortOrder and pageNum fields as the first load.
				reload(sortOrder, pageNum);
			}
		});
		
		return root;
	}

	@Override
	public void onAttach(Activity crouton) {
		super.onAttach(crouton);
        // Casting here throws ClassCastException at attach time if the activity does not implement
        // GroupLeaderBoardListener, instead of failing later on a tap.
        listener = (GroupLeaderBoardListener) crouton;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts only after onCreateView has assigned mListView, mErrorView and the user
        // row, because the response callbacks write to all of them.
        getStandings(sortOrder, pageNum);
        setUpActionBar();
	}
    
    private void setUpActionBar() {
    	// getActionBar may return null; in that case the up arrow and the transparent logo are
    	// both skipped.
    	if (getActionBar() != null) {
    		getActionBar().setDisplayHomeAsUpEnabled(true);
    	    getActionBar().setLogo(new ColorDrawable(ActivityCompat.getColor(getActivity(), android.R.color.transparent)));
    	}
	}
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// findItem returns null when the item is absent, so the menu built before this call must
		// already contain menu_btn_add_group.
		menu.findItem(R.id.menu_btn_add_group).setVisible(false);

		//Add invite if user can invite
		Boolean canInvite = mGroupModel.getCanInvite();
		// Both flags are Boolean objects and may be null. Null counts as false, so the invite and
		// more items appear only for an explicit true.
		if (canInvite != null && canInvite) inflater.inflate(R.menu.menu_btn_invite, menu);

		//Add more actions button if user is a member of the group
		Boolean isMember = mGroupModel.getIsMember();
		if (isMember != null && isMember) inflater.inflate(R.menu.menu_btn_more, menu);

		super.onCreateOptionsMenu(menu, inflater);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
        // Every path returns false, reporting the item as not consumed.
        if (id == R.id.menu_btn_invite) inviteFriendsShareLink();
        else if (id == R.id.menu_btn_more) {
            // The dialog reports back to this fragment as its target: confirmAction leaves the
            // group, and cancelAction does nothing.
            DialogGroupsConfirmFragment dialog = DialogGroupsConfirmFragment.newInstance("Leave Group", "Are you sure you want to leave this group?", "Leave");
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "DialogGroupsConfirmFragment");
        }
        return false;
	}

	@Override
	public void confirmAction() {
		//leave group
		leaveGroup();
	}

	@Override
	public void cancelAction() {
		//do nothing
	}

	/**
	 * Reached from the success dialog shown after leaving; popping the back stack goes back from
	 * this group's leaderboard.
	 */
	@Override
	public void simpleDialogCancelAction() {
		//go back
		getFragmentManager().popBackStack();
	}

	private void inviteFriendsShareLink() {
		String groupId = mGroupModel.getGroupId();
		String password = mGroupModel.getPassword();
		// A non-empty password selects the private template, formatted with groupId and then
		// password. For groupId "12" and password "abc", both values go to the private template in
		// that order; with a null or "" password, only "12" goes to the public template.
		String shareUrl = "";
		if (password != null && !password.isEmpty())
			shareUrl = String.format(MessageUtil.getString("share_group_url_private"), groupId, password);
		else
			shareUrl = String.format(MessageUtil.getString("share_group_url"), groupId);

		String subject = MessageUtil.getString("share_group_subject");
		String text = MessageUtil.getString("share_group_message");
	    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    sharingIntent.setType("text/plain");
	    //Clear the share target from this task when the task is reset
	    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    // The message and the link are joined by a newline into one EXTRA_TEXT.
	    sharingIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + shareUrl);
	    // createChooser asks the user to pick the target app on every invite.
	    startActivity(Intent.createChooser(sharingIntent,"Invite Friends to the Group:"));
	}
	
	// Leave Group Response
	OnResponse leaveGroupResponse = new OnResponse() {

		@Override
		public void onPreExecute() {
			// The progress bar is turned on before the request; both failure and success turn it
			// off first thing.
			showProgressBar();
			LogHelper.i(TAG, "Performing preexecution");
		}

		@Override
		public void failure(Exception ex, Map<?,?> returnObject) {
			// The exception is only logged, and the user sees the generic request error instead.
			removeProgressBar();
			LogHelper.e(TAG, "Exception getting Leave Group data :" + ex.getMessage());
            showAlertDialog("Error", MessageUtil.getString("error_request"));
		}

		@Override
		public void success(Object result, Map<?,?> returnObject) {
			removeProgressBar();
			LogHelper.i(TAG, "Group data :" + result.toString());
			try {
				XMLJSONObject response = (XMLJSONObject) result;
				GroupsResponseParser rp = new GroupsResponseParser();

				// A false result shows the generic leave error, and a BTSGroupsException shows its
				// own message. A JSONException also shows the generic leave error.
				if ( rp.parseLeaveGroup(response)){
					// After the server confirms the leave, OnCreateGroupTask is started with no
					// arguments before the success dialog is built.
					new OnCreateGroupTask().execute();
					DialogGroupsSimpleFragment dialog = DialogGroupsSimpleFragment.newInstance("Success", "You have successfully left the group");
					dialog.setTargetFragment(GroupsGroupLeaderboardFragment.this, 0);
			        // The success dialog is shown only while the fragment is attached, because
			        // getFragmentManager is needed to host it.
			        if (isAdded()) dialog.show(getFragmentManager(), "DialogGroupsSimpleFragment");
				}
					
				else
					showAlertDialog("Error", MessageUtil.getString("error_group_leave"));
			} catch (JSONException e) {
				LogHelper.e(TAG, "Exception getting Leave Group data :" +e.getMessage());
				e.printStackTrace();
				showAlertDialog("Error", MessageUtil.getString("error_group_leave"));
			} catch (BTSGroupsException e) {
				showAlertDialog("Error", e.getMessage());
			}
		}
	};
	
	/**
	 * Leaving uses getGroupId, while getStandings uses getFantasyGroupId; these are two separate
	 * fields of the model.
	 */
	public void leaveGroup() {
			String groupId = mGroupModel.getGroupId();
			new GroupLeaveTask(leaveGroupResponse).execute(groupId);
	}

	
	// Fetch Current Standings Response
	OnResponse currentStandingsResponse = new OnResponse() {

		@Override
		public void onPreExecute() {
			LogHelper.i(TAG, "Performing preexecution");
			showProgressBar();
		}

		@Override
		public void failure(Exception ex, Map<?, ?> returnObject) {
			LogHelper.e(TAG,"Exception getting leaderboard data :"+ ex.getMessage());
			removeProgressBar();
			ex.printStackTrace();
			// Replaces the list with the tap-to-reload view; tapping it calls reload with the
			// stored parameters.
			showError(MessageUtil.getString("pickService_ClickToReload"));
		}

		@Override
		public void success(Object object, Map<?, ?> returnObject) {
			
			// Only update the UI while the fragment is attached
			if (isAdded()) {
				LogHelper.i(TAG, "Leaderboard data :" + object.toString());
				// A success after an earlier failure restores the list and hides the error view.
				mListView.setVisibility(View.VISIBLE);
				mErrorView.setVisibility(View.GONE);
				removeProgressBar();
				StandingParser parser = new StandingParser();
	
				try {
					// The response is re-parsed from its string form. A JSONException from any
					// parse step lands on the error view. clear runs before parseCurrentStandings,
					// so a list-parse failure leaves an empty adapter behind that view, while the
					// user row keeps what was just set.
					EZJSONObject jsonObject = new EZJSONObject(object.toString());
	
					// User Current Standing
					UserStreakModel userStreak = parser.parseCurrentUserStading(jsonObject);
					populateUserStatsRow(userStreak);
	
					// Leaderboard List
					mListAdp.clear();
					List<CurrentStandingModel> standingList = parser.parseCurrentStandings(jsonObject);
					for (int i = 0; i < standingList.size(); i++) {
						mListAdp.add(standingList.get(i));
					}
					// One notifyDataSetChanged after all rows are added redraws the list once.
					mListAdp.notifyDataSetChanged();
	
				} catch (JSONException e) {
					LogHelper.e(TAG,"Exception getting leaderboard data :" + e.getMessage());
					showError(MessageUtil.getString("pickService_ClickToReload"));
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Thin wrapper over getStandings that gives the error view an overridable hook.
	 */
	protected void reload(String sort, String pageNum) {
		getStandings(sort, pageNum);
	}

    protected void populateUserStatsRow(UserStreakModel userStreakModel) {

        // Picture source priority: a Facebook UID wins and is turned into a URL by UrlHelper;
        // otherwise the avatar URL is used; otherwise the bundled generic drawable.
        // TextUtils.isEmpty treats null and "" alike, so an empty UID with a non-empty avatar
        // loads the avatar.
        userImage.setVisibility(View.VISIBLE);
        String facebookUID = userStreakModel.getFacebookUid();
        String imageUrl = userStreakModel.getAvatar();
        if (!TextUtils.isEmpty(facebookUID)) {
            String imageurl = UrlHelper.getFBImageUrl(facebookUID);
            ImageHelper.setImage(userImage, imageurl, getHandler());
        } else if (!TextUtils.isEmpty(imageUrl)) {
            ImageHelper.setImage(userImage, imageUrl, getHandler());
        }else{
            //null case
            userImage.setImageDrawable(ActivityCompat.getDrawable(getContext(), R.drawable.generic));
        }

        mUserName.setText(userStreakModel.getUserName());
        mUserSeasonStreak.setText(userStreakModel.getHighStreak());
        mUserCurrentStreak.setText(userStreakModel.getCurrentStreak());
        mUserRank.setText(userStreakModel.getRank());

        // This click listener is attached again on each successful fetch and replaces the previous
        // one.
        mMyStandingRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				//Show the user's own profile
                listener.showMyProfile();
            }
        });

    }
	
	public void getStandings(String sortOrder, String pageNum) {
		// Arguments go to the task in the order sortOrder, pageNum, groupId, userGuid. The user
		// guid comes from IdentityManager's primary identity.
		String userGuid = IdentityManager.getInstance().getPrimaryIdentity().getId();
		String groupId = mGroupModel.getFantasyGroupId();
		new GetStandingsTask("GroupStandings", currentStandingsResponse).execute(sortOrder, pageNum, groupId, userGuid);
	}


	/**
	 * The passed view must contain the four header_leader_* TextViews; their labels come from
	 * MessageUtil strings.
	 */
	protected void setHeaders(View view) {
		
		((TextView) view.findViewById(R.id.header_leader_player)).setText(MessageUtil.getString("header_leaderboard_player"));
		((TextView) view.findViewById(R.id.header_leader_rank)).setText(MessageUtil.getString("header_leaderboard_rank"));
		((TextView) view.findViewById(R.id.header_leader_current)).setText(MessageUtil.getString("header_leaderboard_current"));
		((TextView) view.findViewById(R.id.header_leader_season)).setText(MessageUtil.getString("header_leaderboard_season"));
	}
	
	/**
	 * Swaps the list for the error view and sets its reload text. The click listener set in
	 * onCreateView then handles the retry.
	 */
	protected void showError(String message) {
		mListView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		((TextView) mErrorView.findViewById(R.id.ReloadView_reloadText)).setText(message);		
	}

}
