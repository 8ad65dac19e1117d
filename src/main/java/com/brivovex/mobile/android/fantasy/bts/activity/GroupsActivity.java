/*
 * Runs the groups screen and its group-join flow. After creation it either joins the group carried
 * in the launch intent or shows the group list fragment. The menu opens a create-or-join dialog
 * that swaps the matching fragment into the container on the back stack. A join runs GroupJoinTask
 * with joinGroupResponse as its callback: that callback shows mProgressBar before the request,
 * hides it on any outcome, and then always ends on the group list, with a success or failure
 * toast.
 */
package com.brivovex.mobile.android.fantasy.bts.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsAddFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsGroupLeaderboardFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsJoinFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsListFragment;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.GroupsResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GroupJoinTask;
import com.brivovex.mobile.android.fantasy.bts.task.OnCreateGroupTask;
import com.brivovex.mobile.android.fantasy.bts.tracking.FlurryTracker;
import com.brivovex.mobile.android.fantasy.bts.util.BTSGroupsException;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.XMLJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.playhaven.android.req.OpenRequest;

import java.util.Map;

import org.json.JSONException;

/**
 * Activity that hosts the various fragments pertaining to groups that the user can add/join
 *
 */
public class GroupsActivity extends AdWrapperActivity implements GroupsGroupLeaderboardFragment.GroupLeaderBoardListener {

	public static final String TAG = GroupsActivity.class.getSimpleName();
	/**
	 * Intent extra key written by launchWithGroupToJoin and read in onPostCreate; its value is
	 * read back with getSerializableExtra and cast to GroupModel.
	 */
	public static final String INTENT_GROUP = "groupModelToAdd";
	/**
	 * Null until onCreate assigns it; the join callback shows and hides it, so a join must not
	 * start before onCreate has run.
	 */
	public ProgressBar mProgressBar;

/**
 * Prepares activity to be used
 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPlayHavenAdPlacement("group_section_launch");
		setContentView(R.layout.activity_groups);
        mProgressBar = (ProgressBar) findViewById(R.id.btsprogressbar);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// If this was launched with groupModelToAdd then user wants to join a group
		if(getIntent().getSerializableExtra(INTENT_GROUP) != null) {
			GroupModel mGroupModel = (GroupModel) getIntent().getSerializableExtra(INTENT_GROUP);
			getIntent().removeExtra(INTENT_GROUP); // Try to remove so repeats aren't attempted 
			
			// Attempt to join group
		    joinGroupWithId(mGroupModel.getGroupId(), mGroupModel.getPassword());
		} else {
			showGroupListFragment();
		}
		
	}

    /**
     * Params go in the order groupId, then password. The request runs off the UI thread and its
     * result arrives in joinGroupResponse.
     */
    public void joinGroupWithId(final String groupId, final String password) {
        String[] params = {groupId, password};
        GroupJoinTask task = new GroupJoinTask(joinGroupResponse);
        
        // An AsyncTask is started through New Relic's AsyncTaskInstrumentation so its execution is
        // traced; any other task runs through its own execute.
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
        // kick off the request
        new OpenRequest().send(this);
	}

	@Override
    public void onPause() {
        super.onPause();
    }
	
	@Override
    public void onStop() {
        super.onStop();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_btn_add_group, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home pops the last back-stack entry, leaving a create or join fragment to show the list
		// again. Returning false for other items leaves them to the framework.
		switch (item.getItemId()) {

		case R.id.menu_btn_add_group:
			showJoinCreateDialog();
			break;
			
		case android.R.id.home:
			FragmentManager manager = getSupportFragmentManager();
			manager.popBackStack();
			break;
			
		default:
			return false;
		}
		return true;
	}

	/**
	 * Adds a dialog allowing the user to join and create a group, and starts the appropriate fragment for each
	 */
	public void showJoinCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Create or Join a Group");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
        arrayAdapter.add("Create a New Group");
        arrayAdapter.add("Join an Existing Group");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // which is the position in the adapter: 0 is the first item added, "Create a New Group".
        // Any other position opens the join fragment.
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if(which == 0) {
                    showCreateNewGroupFragment();
                }
                else {
                    showGroupJoinFragment();
                }
            }
        });
        builder.show();
    }
	
	/**
	 * Shows the fragment that displays the user's groups
	 */
	public void showGroupListFragment() {
	    // Reuses a fragment already registered under this tag, else builds a new one. The list is
	    // committed without addToBackStack, so it is the base state that Home and back return to.
	    Fragment fragment = getSupportFragmentManager().findFragmentByTag("GroupsListFragment");
        if (fragment == null) {
            fragment = GroupsListFragment.newInstance();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.groupsFragmentContainer, fragment);
        fragmentTransaction.commit();
	}

	/**
	 * Shows fragment used to create a group
	 */
	public void showCreateNewGroupFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("GroupsAddFragment");
        if (fragment == null) {
            fragment = GroupsAddFragment.newInstance();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.groupsFragmentContainer, fragment);
        // Recorded on the back stack so Home or back removes this fragment and restores the one it
        // replaced.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
	}

	/**
	 * Shows fragment used to join a group
	 */
	public void showGroupJoinFragment() {
	    Fragment fragment = getSupportFragmentManager().findFragmentByTag("GroupsJoinFragment");
        if (fragment == null) {
            fragment = GroupsJoinFragment.newInstance();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.groupsFragmentContainer, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
	}
	
	/**
	 * Launches the profile activity of the current user
	 */
	@Override
	public void showMyProfile() {
	    LogHelper.i(TAG, "Request to show current profile activity");
	    
		    // We need a user identity in order to fetch profile
	        IdentityManager identityManager = IdentityManager.getInstance();
	        // The primary identity is cast to UserIdentity and passed to ProfileManager to get the
	        // guid of the profile to open.
	        UserIdentity userIdentity = (UserIdentity) identityManager.getPrimaryIdentity();

    	        // Any exception from analytics tracking is swallowed so that tracking never stops
    	        // the profile from opening.
    	        try {
    	            FlurryTracker.trackMyProfile();
    	        } catch (Exception e) {
    	        }
    	        startActivity(ProfileActivity.fromLeaderBoardIntent(this,
    	                ProfileManager.getInstance().getProfile(userIdentity).getGuid()));
		
	}

	/**
	 * Shows profile activity of another user
	 */
    @Override
    public void showUserProfile(String userGuid) {
            LogHelper.i(TAG, "Request to show profile activity with id " + userGuid);
            try {
                FlurryTracker.trackOtherProfile(userGuid);
            } catch (Exception e) {
            }
            startActivity(ProfileActivity.fromLeaderBoardIntent(this, userGuid));
    }
    
    /**
     * Callback for GroupJoinTask. Every outcome hides mProgressBar, and each path ends by showing
     * the group list, either on its own or through showGroupAddFailToastAndProceed.
     */
    OnResponse joinGroupResponse = new OnResponse() {
        @Override
        public void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            LogHelper.i(TAG, "Performing preexecution");
        }

        @Override
        public void success(Object response, Map<?, ?> paginate) {
            mProgressBar.setVisibility(View.GONE);
            LogHelper.i(TAG, "Group data :" + response.toString());
            boolean joinStatus = false;
            try {
                // The response is cast to XMLJSONObject and parsed for the join status. A parse
                // JSONException or a BTSGroupsException takes the same path as a join the server
                // refused.
                XMLJSONObject xmlObject = (XMLJSONObject) response;
                GroupsResponseParser grParser = new GroupsResponseParser();
                joinStatus = grParser.parseJoinGroup(xmlObject);
                //if the join succeeded, run the group task and show the group list fragment
                if (joinStatus) {
                    // OnCreateGroupTask is started with an empty parameter array. The success
                    // toast and list follow straight after, without waiting for that task to
                    // finish.
                    String[] params = {};
                    OnCreateGroupTask onCreateGroupTask = new OnCreateGroupTask();
                    if (!(onCreateGroupTask instanceof AsyncTask)) {
                        onCreateGroupTask.execute(params);
                    } else {
                        AsyncTaskInstrumentation.execute((AsyncTask) onCreateGroupTask, params);
                    }
                    Toast.makeText(GroupsActivity.this, MessageUtil.getString("group_add_success"), Toast.LENGTH_LONG).show();
                    showGroupListFragment();
                }
                else {
                    showGroupAddFailToastAndProceed();
                }
            } catch (JSONException e) {
                LogHelper.e(TAG, "Exception getting Join Group data :" + e.getMessage());
                showGroupAddFailToastAndProceed();
            } catch (BTSGroupsException e) {
                showGroupAddFailToastAndProceed();
            }
        }

        @Override
        public void failure(Exception error, Map<?, ?> paginate) {
            mProgressBar.setVisibility(View.GONE);
            showGroupAddFailToastAndProceed();
        }
    };
    
    /**
     * Shared failure path for a refused join, a parse error and a request failure. Showing the
     * list here keeps the container from staying empty when the join came from the launch intent.
     */
    private void showGroupAddFailToastAndProceed() {
        Toast.makeText(GroupsActivity.this, MessageUtil.getString("group_add_failed"), Toast.LENGTH_LONG).show();
        showGroupListFragment();
    }

    /**
     * Launches this activity with a group to join
     * 
     * @param context
     * @param group
     */
    public static void launchWithGroupToJoin(Context context, GroupModel group) {
        // Starts GroupsActivity with the group stored under INTENT_GROUP, so that onPostCreate
        // joins it. TaskStackBuilder first adds the parent activities declared for GroupsActivity,
        // so back and Up from this screen go to its parent rather than leaving the app.
        Intent joinIntent = new Intent(context, GroupsActivity.class);
        
        joinIntent.putExtra(GroupsActivity.INTENT_GROUP, group);
        
        TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);
        taskBuilder.addParentStack(GroupsActivity.class);
        taskBuilder.addNextIntent(joinIntent);
        taskBuilder.startActivities();
    }
	
}
