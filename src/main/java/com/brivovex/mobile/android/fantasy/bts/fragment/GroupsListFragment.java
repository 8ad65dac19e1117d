/*
 * Shows the signed-in user's groups and a set of featured groups in one sectioned list, and lets
 * the user open, join or edit a group from it. Loading is chained: onResume requests the user's
 * groups, a successful user-groups response starts the featured-groups request, and only the
 * featured success builds the list from both stored lists. Joining first fetches the group by id
 * to read its access level, then either shows a password dialog whose confirm callback joins, or
 * joins at once; a successful join reloads everything. Editing fetches the group and swaps in an
 * edit fragment on the back stack. Load failures swap the list for a tap-to-reload view, while
 * join and edit failures show alerts.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.BaseActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.GroupsActivity;
import com.brivovex.mobile.android.fantasy.bts.adapter.GroupsGroupListAdapter;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogGroupsJoinFragment;
import com.brivovex.mobile.android.fantasy.bts.model.GroupListEntryItem;
import com.brivovex.mobile.android.fantasy.bts.model.GroupListItem;
import com.brivovex.mobile.android.fantasy.bts.model.GroupListSectionItem;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.GroupsResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetFeaturedGroupsTask;
import com.brivovex.mobile.android.fantasy.bts.task.GetGroupByIdTask;
import com.brivovex.mobile.android.fantasy.bts.task.GetGroupsTask;
import com.brivovex.mobile.android.fantasy.bts.task.GroupJoinTask;
import com.brivovex.mobile.android.fantasy.bts.task.OnCreateGroupTask;
import com.brivovex.mobile.android.fantasy.bts.util.BTSGroupsException;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.XMLJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Receives edit/join button presses from the list adapter and the confirm/cancel result of the
 * join password dialog.
 */
public class GroupsListFragment extends GroupsFragment implements
        GroupsGroupListAdapter.EditJoinGroupAdapterCallback,
        DialogGroupsJoinFragment.DialogGroupsJoinFragmentListener {

    public static final String TAG = "GroupsListFragment";

    private ListView mListView;
    private Button mJoinCreateGroupButton;
    private View mCreateOrJoinGroupHeaderView;
    private View mErrorView;
    private GroupsGroupListAdapter mGroupListAdapter;

    /**
     * Starts as an empty immutable list so buildGroupListView works before any response; each
     * successful user-groups parse replaces it.
     */
    private List<GroupModel> mUserGroupList = Collections.emptyList();
    /**
     * Replaced by each successful featured-groups parse; read only by buildGroupListView.
     */
    private List<GroupModel> mFeaturedGroupList = Collections.emptyList();
    /**
     * Backs the adapter, so a list position indexes straight into it, section header rows
     * included.
     */
    private ArrayList<GroupListItem> mGroupListItems = new ArrayList<GroupListItem>();

    public static GroupsListFragment newInstance() {
        GroupsListFragment f = new GroupsListFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_groups_list, null);

        mErrorView = rootView.findViewById(R.id.errorView);
        // Hidden until a load fails; showError reveals it and the featured success hides it again.
        mErrorView.setVisibility(View.INVISIBLE);

        mCreateOrJoinGroupHeaderView = rootView.findViewById(R.id.createOrJoinGroupHeaderView);
        // Left hidden until buildGroupListView decides, so it does not flash before the groups are
        // known.
        mCreateOrJoinGroupHeaderView.setVisibility(View.INVISIBLE);
        mJoinCreateGroupButton = (Button) rootView.findViewById(R.id.joinCreateGroupButton);
        mJoinCreateGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast means this fragment must be hosted by GroupsActivity, or the click
                // throws ClassCastException.
                GroupsActivity groupsActivity = (GroupsActivity) getActivity();
                groupsActivity.showJoinCreateDialog();
            }
        });

        mListView = (ListView) rootView.findViewById(R.id.groupList);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps onto mGroupListItems because the adapter was built from that
                // same list.
                GroupListEntryItem groupEntry = (GroupListEntryItem) mGroupListItems.get(position);
                if (groupEntry != null) {
                    GroupModel groupModel = groupEntry.getGroupModel();
                    showGroupLeaderboardFragment(groupModel);
                }
            }
        });

        mErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the error view restarts the whole chain from the user-groups request.
                getUserGroups();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpActionBar();
    }

    private void setUpActionBar() {
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the edit or leaderboard fragment via the
        // back stack, so changes made there show up.
        getUserGroups();

        if(getActivity() instanceof BaseActivity) {
            BaseActivity baseAct = (BaseActivity) getActivity();
            baseAct.createLogo();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void confirmAction(String groupId, String password) {
        // Called back by the password dialog, which gets this fragment as its target in
        // fetchAndJoinGroupResponse; the entered password goes with the join request.
        joinGroupWithId(groupId, password);
    }

    @Override
    public void cancelAction() {
    }

    public void getUserGroups() {
        // The primary identity's id is the only task argument, so a signed-in identity must exist
        // when this runs.
        String[] arguments = {IdentityManager.getInstance().getPrimaryIdentity().getId()};
        GetGroupsTask getGroupsTask = new GetGroupsTask(userGroupsResponse);
        AsyncTaskInstrumentation.execute(getGroupsTask, arguments);
    }

    public void getFeaturedGroups() {
        String[] arguments = {};
        GetFeaturedGroupsTask getFeaturedGroupsTask = new GetFeaturedGroupsTask(featuredGroupsResponse);
        AsyncTaskInstrumentation.execute(getFeaturedGroupsTask, arguments);
    }

    /*
    *   Response Callbacks
    */
    OnResponse userGroupsResponse = new OnResponse() {

        @Override
        public void onPreExecute() {
            // This progress bar stays up across both requests: user-groups success does not remove
            // it, so it is cleared by the featured response or by either failure.
            showProgressBar();
            LogHelper.i(TAG, "Performing preexecution");
        }

        @Override
        public void failure(Exception e, Map<?, ?> headers) {
            removeProgressBar();
            LogHelper.e(TAG, "Exception getting User Groups data :" + e.getMessage());
            showError(MessageUtil.getString("pickService_ClickToReload"));
        }

        @Override
        public void success(Object response, Map<?, ?> headers) {
            LogHelper.i(TAG, "User Groups data :" + response.toString());

            // The featured request starts before parsing, so it runs even if parsing below fails,
            // and the list is then built with whatever mUserGroupList held before.
            getFeaturedGroups();

            try
            {
                EZJSONObject eZJSONObject = new EZJSONObject(response.toString());
                GroupsResponseParser parser = new GroupsResponseParser();
                // Only stored here; nothing is shown until the featured response calls
                // buildGroupListView.
                mUserGroupList = parser.parseGroupList(eZJSONObject);
            }
            catch (JSONException e) {
                LogHelper.e(TAG, "Exception getting Groups data :" + e.getMessage());
                showError(MessageUtil.getString("pickService_ClickToReload"));
                e.printStackTrace();
            }
        }
    };

    OnResponse featuredGroupsResponse = new OnResponse() {

        @Override
        public void onPreExecute() {
            LogHelper.i(TAG, "Performing preexecution");
        }

        @Override
        public void failure(Exception e, Map<?, ?> headers) {
            removeProgressBar();
            LogHelper.e(TAG, "Exception getting featured groups data :" + e.getMessage());
            showError(MessageUtil.getString("pickService_ClickToReload"));
        }

        @Override
        public void success(Object response, Map<?, ?> headers) {
            // The response can arrive after the fragment is detached, when the views and
            // getActivity can no longer be used, so the result is then dropped.
            if (isAdded()) {
                mListView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.INVISIBLE);
                removeProgressBar();

                LogHelper.i(TAG, "Featured Groups data :" + response.toString());

                try
                {
                    EZJSONObject eZJSONObject = new EZJSONObject(response.toString());
                    GroupsResponseParser parser = new GroupsResponseParser();
                    mFeaturedGroupList = parser.parseFeaturedGroupList(eZJSONObject);
                    // Builds the list from both the user list stored earlier and the featured list
                    // just parsed.
                    buildGroupListView();
                }
                catch (JSONException e) {
                    LogHelper.e(TAG, "Exception getting Featured Groups data :" + e.getMessage());
                    showError(MessageUtil.getString("pickService_ClickToReload"));
                    e.printStackTrace();
                }
            }
        }
    };

    OnResponse fetchAndJoinGroupResponse = new OnResponse() {

        @Override
        public void onPreExecute() {
            showProgressBar();
            LogHelper.i(TAG, "Performing preexecution");
        }

        @Override
        public void failure(Exception e, Map<?, ?> headers) {
            removeProgressBar();
            LogHelper.e(TAG, "Exception getting group data :" + e.getMessage());
        }

        @Override
        public void success(Object response, Map<?, ?> headers) {
            removeProgressBar();

            // the group response may carry the group password, so its body is not logged
            LogHelper.i(TAG, "Group data received");

            try
            {
                // The task hands back an XMLJSONObject; the null check below treats an empty
                // result as "Group not found."
                XMLJSONObject xmlJSONObject = (XMLJSONObject) response;

                if (xmlJSONObject != null) {
                    GroupsResponseParser parser = new GroupsResponseParser();
                    GroupModel groupModel = parser.parseGroup(xmlJSONObject);

                    if (groupModel != null) {
                        // access levels "2" and "4" need a password, any other level is joined directly
                        String accessLevel = groupModel.getAccessLevel();
                        if (accessLevel != null) {
                            if (accessLevel.equals("2") || accessLevel.equals("4")) {
                                // Only the group id goes to the dialog; the password comes back
                                // through confirmAction, which then joins.
                                DialogGroupsJoinFragment dialogGroupsJoinFragment = DialogGroupsJoinFragment.newInstance(groupModel.getGroupId());
                                // Setting the target lets the dialog call confirmAction or
                                // cancelAction on this fragment.
                                dialogGroupsJoinFragment.setTargetFragment(GroupsListFragment.this, 0);
                                // getFragmentManager needs the fragment to be attached, so the
                                // dialog is skipped if it is not.
                                if (isAdded()) {
                                    dialogGroupsJoinFragment.show(getFragmentManager(), "DialogGroupsJoinFragment");
                                }
                            } else {
                                // open group, go ahead and join.
                                joinGroupWithId(groupModel.getGroupId(), null);
                            }
                        }
                    }
                } else {
                    showAlertDialog("Error", "Group not found.");
                }
            }
            catch (JSONException e) {
                LogHelper.e(TAG, "Exception getting Featured Groups data :" + e.getMessage());
                showAlertDialog("Error", MessageUtil.getString("error_request"));
                e.printStackTrace();
            } catch (BTSGroupsException e) {
                showAlertDialog("Error", e.getMessage());
            }
        }
    };

    OnResponse joinGroupResponse = new OnResponse() {

        @Override
        public void onPreExecute() {
            showProgressBar();
            LogHelper.i(TAG, "Performing preexecution");
        }

        @Override
        public void failure(Exception e, Map<?, ?> headers) {
            removeProgressBar();
            LogHelper.e(TAG, "Exception getting Group Join data :" + e.getMessage());
            showAlertDialog("Error", MessageUtil.getString("error_request"));
        }

        @Override
        public void success(Object response, Map<?, ?> headers) {
            if (isAdded()) {
                removeProgressBar();

                LogHelper.i(TAG, "Group data :" + response.toString());

                try
                {
                    XMLJSONObject xmlJSONObject = (XMLJSONObject) response;
                    GroupsResponseParser parser = new GroupsResponseParser();

                    // parseJoinGroup returns whether the server accepted the join; false and JSON
                    // errors both end in the join-error alert.
                    if (parser.parseJoinGroup(xmlJSONObject)) {
                        // The same argument-less task the update screen runs after a successful
                        // update.
                        OnCreateGroupTask onCreateGroupTask = new OnCreateGroupTask();
                        String[] params = {};
                        AsyncTaskInstrumentation.execute(onCreateGroupTask, params);

                        showAlertDialog("Success", "Joined to Group successfully!");

                        // Reloads both lists so the joined group moves under "Your Groups" and
                        // shows as a member row.
                        updateJoinEditListViewButton();

                        // Requires the host to be a BaseActivity; otherwise the cast throws
                        // ClassCastException.
                        BaseActivity baseActivity = (BaseActivity) getActivity();
                        baseActivity.setPlayHavenAdPlacement("join_group_success");
                    } else {
                        showAlertDialog("Error", MessageUtil.getString("error_group_join"));
                    }
                }
                catch (JSONException e) {
                    LogHelper.e(TAG, "Exception getting Join Group data :" + e.getMessage());
                    showAlertDialog("Error", MessageUtil.getString("error_group_join"));
                    e.printStackTrace();
                } catch (BTSGroupsException e) {
                    showAlertDialog("Error", e.getMessage());
                }
            }
        }
    };

    OnResponse findGroupByIdResponse = new OnResponse() {

        @Override
        public void onPreExecute() {
            showProgressBar();
            LogHelper.i(TAG, "Performing preexecution");
        }

        @Override
        public void failure(Exception e, Map<?, ?> headers) {
            removeProgressBar();
            LogHelper.e(TAG, "Exception getting group data :" + e.getMessage());
        }

        @Override
        public void success(Object response, Map<?, ?> headers) {
            removeProgressBar();

            // the group response may carry the group password, so its body is not logged
            LogHelper.i(TAG, "Group data received");

            try
            {
                XMLJSONObject xmlJSONObject = (XMLJSONObject) response;

                if (xmlJSONObject != null) {
                    GroupsResponseParser parser = new GroupsResponseParser();
                    GroupModel groupModel = parser.parseGroup(xmlJSONObject);

                    if (groupModel != null) {
                        // Opens the edit form with the freshly fetched group, so it is prefilled
                        // with server data rather than the list's copy.
                        showEditGroupFragment(groupModel);
                    }
                } else {
                    showAlertDialog("Error", "Group not found.");
                }
            }
            catch (JSONException e) {
                LogHelper.e(TAG, "Exception getting Featured Groups data :" + e.getMessage());
                showAlertDialog("Error", MessageUtil.getString("error_request"));
                e.printStackTrace();
            } catch (BTSGroupsException e) {
                showAlertDialog("Error", e.getMessage());
            }
        }
    };

    /*
    *   Update Methods
    */
    public void buildGroupListView() {
        // The old adapter is detached before the backing list is rebuilt, and a new adapter is
        // made over the refilled list.
        mGroupListItems.clear();
        mGroupListAdapter = null;
        mListView.setAdapter(null);

        // build User Groups list
        if (mUserGroupList != null && !mUserGroupList.isEmpty()) {
            // Each section header takes a list position. Example: user groups A and B and featured
            // group C give [header, A, B, header, C], so C is at position 4.
            mGroupListItems.add(new GroupListSectionItem("Your Groups"));
            for (GroupModel groupModel : mUserGroupList) {
                // Sets the flag on the model objects held in mUserGroupList itself, marking every
                // group returned for the user as one they belong to.
                groupModel.setIsMember(true);
                GroupListEntryItem item = new GroupListEntryItem(groupModel);
                mGroupListItems.add(item);
            }
        }

        // build Featured Groups list
        if (mFeaturedGroupList != null && !mFeaturedGroupList.isEmpty()) {
            mGroupListItems.add(new GroupListSectionItem("Popular Groups"));
            for (GroupModel groupModel : mFeaturedGroupList) {
                GroupListEntryItem item = new GroupListEntryItem(groupModel);
                // The featured flag is kept on the list item, not the model, so one group can
                // appear in both sections with different flags.
                item.setFeaturedGroup(true);
                mGroupListItems.add(item);
            }
        }

        mGroupListAdapter = new GroupsGroupListAdapter(getActivity(), mGroupListItems);
        mGroupListAdapter.setCallback(this);
        mListView.setAdapter(mGroupListAdapter);

        // The create-or-join prompt is shown only when the user belongs to no group, even if
        // featured groups are listed.
        if (mUserGroupList != null && !mUserGroupList.isEmpty()) {
            mCreateOrJoinGroupHeaderView.setVisibility(View.GONE);
        } else {
            mCreateOrJoinGroupHeaderView.setVisibility(View.VISIBLE);
        }
    }

    /*
    *   Edit Join/Edit Group List Button Callback
    */
    @Override
    public void editJoinButtonPressed(int position, boolean isJoin) {
        // The adapter reports positions in mGroupListItems, the same list it was built from.
        GroupListEntryItem groupListEntryItem = (GroupListEntryItem) mGroupListItems.get(position);

        if (groupListEntryItem != null) {
            GroupModel model = groupListEntryItem.getGroupModel();
            String groupId = model.getGroupId();

            // isJoin false means an edit of a group the user is in: it is fetched and opened for
            // editing. true starts the join flow.
            if (!isJoin) {
                findGroupById(groupId);
            } else {
                fetchAndJoinGroup(groupId);
            }
        }
    }

    // Fetch group to determine whether we need a password to join
    public void fetchAndJoinGroup(String groupId) {
        String[] arguments = {groupId};
        GetGroupByIdTask getGroupByIdTask = new GetGroupByIdTask(fetchAndJoinGroupResponse);
        AsyncTaskInstrumentation.execute(getGroupByIdTask, arguments);
    }

    // Public group, or after password is entered, join via this method
    public void joinGroupWithId(String groupId, String password) {
        // password is null for an open group and the typed value after the password dialog; it is
        // always the second task argument.
        String[] arguments = {groupId, password};
        GroupJoinTask groupJoinTask = new GroupJoinTask(joinGroupResponse);
        AsyncTaskInstrumentation.execute(groupJoinTask, arguments);
    }

    public void findGroupById(String groupId) {
        String[] arguments = {groupId};
        GetGroupByIdTask getGroupByIdTask = new GetGroupByIdTask(findGroupByIdResponse);
        AsyncTaskInstrumentation.execute(getGroupByIdTask, arguments);
    }

    public void updateJoinEditListViewButton() {
        // Reloads the full chain instead of editing one row, so both sections and their flags come
        // fresh from the server.
        getUserGroups();
    }

    public void showEditGroupFragment(GroupModel groupModel) {
        // An existing fragment found under that tag is reused as is, and the groupModel passed
        // here is then not applied to it.
        Fragment groupsUpdateFragment = getActivity().getSupportFragmentManager().findFragmentByTag(GroupsUpdateFragment.TAG);
        if (groupsUpdateFragment == null) { groupsUpdateFragment = GroupsUpdateFragment.newInstance(groupModel); }

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.groupsFragmentContainer, groupsUpdateFragment);
        // Added to the back stack so Back returns here, and onResume then reloads the lists.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void showGroupLeaderboardFragment(GroupModel groupModel) {
        // Same reuse-by-tag rule as showEditGroupFragment: a found fragment keeps its own group.
        Fragment groupsGroupLeaderboardFragment = getActivity().getSupportFragmentManager().findFragmentByTag("GroupsGroupLeaderboardFragment");
        if (groupsGroupLeaderboardFragment == null) { groupsGroupLeaderboardFragment = GroupsGroupLeaderboardFragment.newInstance(groupModel); }

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.groupsFragmentContainer, groupsGroupLeaderboardFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /*
    *   Error View
    */
    private void showError(String  reloadText) {
        // The list is hidden while the error shows, and only the featured success makes it visible
        // again.
        mListView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        TextView reloadTextView = (TextView) mErrorView.findViewById(R.id.ReloadView_reloadText);
        reloadTextView.setText(reloadText);
    }
}
