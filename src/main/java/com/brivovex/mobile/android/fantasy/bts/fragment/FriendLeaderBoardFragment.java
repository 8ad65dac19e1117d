/*
 * Shows a friends leaderboard that switches between a standings list and a Facebook connect panel,
 * depending on the Facebook session. newInstance stores the order, page and ipid as arguments.
 * onActivityCreated reads them back and calls getStandings, which picks both a response handler
 * and the visible panel from whether the active session is open. Login changes reach mFbCallback
 * through fbUiHelper, which needs every lifecycle call forwarded to it. A local
 * "facebook-sentfriends" broadcast reloads page one after a successful send, and the options menu
 * adds an invite item that opens a Facebook requests dialog only for a logged-in user.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.LeaderBoardOrder;
import com.brivovex.mobile.android.fantasy.bts.task.GetStandingsTask;
import com.brivovex.mobile.android.fantasy.bts.util.FacebookUtil;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.facebook.widget.WebDialog;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

public class FriendLeaderBoardFragment extends LeaderBoardFragment {

	public static final String TAG = "FriendLeaderBoardFragment";
	
	/**
	 * Created in onCreateView, so the forwarded lifecycle, result and save-state calls below all
	 * rely on onCreateView having run first.
	 */
	private UiLifecycleHelper fbUiHelper;

	LoginButton fbAuthButton;
	View fbConnectFrame;
	
	/**
	 * The argument keys written here must match the ones onActivityCreated reads back; ipid is
	 * passed through unchanged to the standings request.
	 */
	public static LeaderBoardFragment newInstance(LeaderBoardOrder currentOrder, String pageNum, String ipid){
        LeaderBoardFragment frag = new FriendLeaderBoardFragment();
        
        Bundle args = new Bundle();
        args.putSerializable("order", currentOrder);
        args.putString("pageNum", pageNum);
        args.putString("ipid", ipid);
        frag.setArguments(args);
        
        return frag;
	}	

	// the receiver thats listen for friend request, update list if it's successful 
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
	  	public void onReceive(Context context, Intent intent) {
			// Get extra data included in the Intent
			LogHelper.e(TAG, "Recieved intent. Loading list");			
			
			// Bundle.getBoolean returns false when the key is absent, so an intent without
			// "isSuccess" is treated as a failure and shows the connect panel.
			boolean isSuccess = intent.getExtras().getBoolean("isSuccess");
			if(isSuccess){
		    	// On success the list is emptied and reloaded from the first page in HIGH order,
		    	// whatever order and page were shown before.
		    	showProgressBar();
		    	listAdp.clear(); 
		    	listAdp.notifyDataSetChanged();
		    	getStandings(LeaderBoardOrder.HIGH, "1");
			}else {
				showFBConnect();
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_btslist_friends, null);
		super.initialize(v, inflater);
		setHasOptionsMenu(true);
	        
        fbConnectFrame = v.findViewById(R.id.fbConnectView);
        fbAuthButton = (LoginButton) fbConnectFrame.findViewById(R.id.fbAuthButton);
        // Pointing the login button at this fragment makes the login result arrive in this
        // fragment's onActivityResult, which hands it to fbUiHelper.
        fbAuthButton.setFragment(this);
        
        TextView fbConnectPrompt = (TextView) v.findViewById(R.id.fbMessage);
        fbConnectPrompt.setText(MessageUtil.getString("label_leaderboard_fbconnectprompt"));
        
        fbUiHelper = new UiLifecycleHelper(getActivity(), mFbCallback);
        fbUiHelper.onCreate(savedInstanceState);
        
        // Paired with the unregister in onDestroy; the filter action must match the one the sender
        // of the friend-request result uses.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("facebook-sentfriends"));
        
        return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Check if we're logged in. If not, show the FB Connect Button
        Session session = Session.getActiveSession();

		// Only the logged-out case changes the view here; an open session keeps whichever panel
		// getStandings or the session callback last chose.
		if (session == null || session.isClosed()) {
			showFBConnect();
		} 
        
        fbUiHelper.onResume();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook SDK finish a login started from fbAuthButton and then
        // report the new state to mFbCallback.
        fbUiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		fbUiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		fbUiHelper.onDestroy();	
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fbUiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LeaderBoardOrder currentOrder;
		String pageNum;
		String ipid;		
		Bundle args = getArguments();
		// Requires the arguments set by newInstance, under the same keys.
		currentOrder = (LeaderBoardOrder) args.getSerializable("order");
		pageNum = args.getString("pageNum");
		ipid = args.getString("ipid");
		setIpid(ipid);
        getStandings(currentOrder, pageNum);
	}


	@Override
	public void getStandings(LeaderBoardOrder order, String pageNum){
		LogHelper.e("FriendLeaderBoardFragment", "getStanding Called");
		/** Perform Asynchronous Call **/
		String ipid = getIpid();		
		// Positional parameters: order value, page number, ipid, in that order.
		String[] params = new String[] {order.getOrderValue(),pageNum, ipid };
		Session activeSession = Session.getActiveSession();
		// Both branches run the standings task. An open session uses currentStandingsResponse and
		// shows the list; otherwise userStandingsResponse runs while the connect panel is shown.
		if (activeSession.isOpened()){
			GetStandingsTask standingsTask = new GetStandingsTask("FriendStandings",currentStandingsResponse);
			AsyncTaskInstrumentation.execute(standingsTask, params);	
			
			showListView();
		}else{
			GetStandingsTask standingsTask = new GetStandingsTask("FriendStandings",userStandingsResponse);
			AsyncTaskInstrumentation.execute(standingsTask, params);
			
			showFBConnect();
		}
	}	

    private Session.StatusCallback mFbCallback = new Session.StatusCallback() {
        
        @Override
        public void call(Session session, SessionState state, Exception exception) {
        	// The list is cleared on every state change. A state that is neither open nor closed
        	// leaves the visible panel as it was. The state is then passed to FacebookUtil in
        	// every case.
        	listAdp.clear(); 
        	listAdp.notifyDataSetChanged();
        	if(state.isOpened()){
        		LogHelper.i(TAG, "Showing leaderboard");
        		showListView();
        	}else if(state.isClosed()){
        		LogHelper.i(TAG , "Showing fb connect");
        		showFBConnect();
        	}
            FacebookUtil.onSessionStateChange(session, state, exception);
        }
    };

	/**
	 * Show the Facebook Connect view and hide the standings list
	 */
	private void showFBConnect() {
    	// Clearing here means the connect panel never hides stale rows. showListView does not
    	// touch the adapter, so rows must come from a later standings response.
    	listAdp.clear(); 
    	listAdp.notifyDataSetChanged();
		fbConnectFrame.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	/**
	 * Show the standings list and hide the Facebook Connect view
	 */		
	private void showListView() {
		fbConnectFrame.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
	private String ipid;
	public String getIpid() {
		return ipid;
	}

	public void setIpid(String ipid) {
		this.ipid = ipid;
	}	
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The inherited info and add-friend items move to the overflow before this fragment's
		// invite item is inflated into the same menu.
		menu.findItem(R.id.menu_btn_info).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.findItem(R.id.menu_btn_addfriend).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		inflater.inflate(R.menu.menu_btn_add_fbfriend, menu); // the inflater attaches menu-res into current menu
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The result of super is ignored, and false is returned in every case, including after the
		// invite item is handled.
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.menu_btn_addFBfriend){
			LogHelper.i(TAG, "Invite FB friend click");
			// validate user is logged into Facebook
			boolean sessionIsValid = false;
			Session activeSession = Session.getActiveSession();
			// A null session and a session that is not open both count as logged out and only
			// produce a toast.
			if (activeSession != null && activeSession.isOpened()){
				sessionIsValid = true;
			}
			if (!sessionIsValid){
				LogHelper.i(TAG, "User not logged-in into Facebook");
				String leaderboardToast = MessageUtil.getString("leaderboard_fb_login");
				Toast.makeText(this.getActivity().getApplicationContext(), leaderboardToast, Toast.LENGTH_SHORT).show();
			}else{
				sendFBRequestDialog();
			}			
		}
		return false;
	}	
	
	private void sendFBRequestDialog(){
		LogHelper.i(TAG, "Opening invite FB friend dialog");
    	Bundle dialogParams = new Bundle();
    	
		// Falls back to a single space when userName is missing or empty. The message is therefore
		// the invite text followed by either the shown name or " ".
		String name = " ";
		if (this.userName != null && this.userName.getText() != null && this.userName.getText().length() > 0){
			name = this.userName.getText().toString();
		}
		// Facebook send request dialog
		dialogParams.putString(
				"message",
				MessageUtil.getString("leaderboard_fb_invite") + name);

		// The dialog uses the current active session, which onOptionsItemSelected has just checked
		// is open.
		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this.getActivity(), Session.getActiveSession(), dialogParams))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						String toastMessage;
						// There are four outcomes. A cancel exception shows the cancelled toast,
						// and so does a completed dialog with no "request" id. Any other error
						// shows the network-error toast, and a returned request id shows the sent
						// toast.
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								toastMessage = MessageUtil.getString("leaderboard_fb_invite_cancelled");
								Toast.makeText(getActivity().getApplicationContext(),
										toastMessage,
										Toast.LENGTH_SHORT).show();
							} else {
								toastMessage = MessageUtil
										.getString("leaderboard_fbinvite_network_err");
								Toast.makeText(getActivity().getApplicationContext(),
										toastMessage,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							final String requestId = values.getString("request");
							if (requestId != null) {
								toastMessage = MessageUtil.getString("leaderboard_fb_invite_sent");
								// invitation sent message
								Toast.makeText(getActivity().getApplicationContext(),
										toastMessage,
										Toast.LENGTH_SHORT).show();
							} else {
								// request was not sent
								toastMessage = MessageUtil.getString("leaderboard_fb_invite_cancelled");
								Toast.makeText(getActivity().getApplicationContext(),
										toastMessage,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				}).build();
		
		requestsDialog.show();
	}
}
