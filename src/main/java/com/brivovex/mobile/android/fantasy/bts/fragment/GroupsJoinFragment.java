package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.BaseActivity;
import com.brivovex.mobile.android.fantasy.bts.adapter.GroupsJoinAdapter;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogGroupsJoinFragment;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.GroupsResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetGroupsByTagsTask;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class GroupsJoinFragment extends GroupsFragment implements SearchView.OnQueryTextListener, GroupsJoinAdapter.EditJoinGroupAdapterCallback, DialogGroupsJoinFragment.DialogGroupsJoinFragmentListener {

    public static final String TAG = "GroupsJoinFragment";
    private GroupsJoinAdapter mGroupListAdapter;
    private ListView mListView;
    private SearchView mSearchView;
    private ArrayList<GroupModel> mGroupList = new ArrayList<>();
    private GroupModel mGroupToJoin;

    public static GroupsJoinFragment newInstance() {
        GroupsJoinFragment fmFragment = new GroupsJoinFragment();
        return fmFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_groups_join, null);
        mSearchView = (SearchView) rootView.findViewById(R.id.groupJoinSearchView);
        // Keeps the search field expanded instead of collapsing it to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setQueryHint("Search");
        mSearchView.requestFocus();

        mListView = (ListView) rootView.findViewById(R.id.groupJoinListView);
        mGroupListAdapter = new GroupsJoinAdapter(getActivity(), mGroupList);
        mGroupListAdapter.setCallback((GroupsJoinAdapter.EditJoinGroupAdapterCallback) this);
        mListView.setAdapter(mGroupListAdapter);

        return rootView;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
    public void onResume() {
        super.onResume();

        //hide the keyboard when they return if there are results to show
        if (!mGroupListAdapter.isEmpty()) {
            mSearchView.clearFocus();
        }
    }

    @Override
    public void confirmAction(String groupId, String password) {
        joinGroupWithId(groupId, password);
    }

    /**
     * Nothing to undo: no request has started yet. The stored group is simply overwritten on
     * the next join attempt.
     */
    @Override
    public void cancelAction() {

    }

    @Override
    public boolean onQueryTextChange(String newText) {

        //if they empty the field, clear out the list
        if (TextUtils.isEmpty(newText)) {
            mGroupListAdapter.clear();
            mGroupListAdapter.notifyDataSetChanged();
        }
        // Returning false leaves SearchView to its default handling of the text change.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        //if anything is in the text box when they hit search, search for groups
        String queryString = query.trim();
        if (!TextUtils.isEmpty(queryString)) {
            //remove the keyboard, do the search
            mSearchView.clearFocus();
            searchGroupsByTags(queryString);
        }
        // Returning false also leaves the submit to SearchView's default handling.
        return false;
    }


    /**
     * Updates the results list
     */
    public void updateSearchResultList() {

        // Rebuilds the adapter from mGroupList in the same order. Row positions from the adapter
        // are used as indexes into mGroupList, so the two must stay aligned.
        mGroupListAdapter.clear();

        for (GroupModel gm : mGroupList) {
            mGroupListAdapter.add(gm);
        }

        mGroupListAdapter.notifyDataSetChanged();

    }

    /**
     * Display groups that have tags related to the query string
     *
     * @param queryString
     */
    public void searchGroupsByTags(String queryString) {
        String[] params = {queryString};
        GetGroupsByTagsTask groupsTask = new GetGroupsByTagsTask(searchGroupsByTagsResponse);
        // Tasks that are AsyncTasks are started through New Relic's AsyncTaskInstrumentation so
        // the run is traced; any other task type is executed directly. The same pattern repeats
        // for every task below.
        if (!(groupsTask instanceof AsyncTask)) {
            groupsTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute(groupsTask, params);
        }
    }

    //response from request to find groups that match the user's query string
    OnResponse searchGroupsByTagsResponse = new OnResponse() {
        public void onPreExecute() {
            //show the progressbar
            showProgressBar();
            LogHelper.i(TAG, "Performing preexecution");
        }

        @Override
        public void failure(final Exception ex, final Map<?, ?> info) {
            removeProgressBar();
            LogHelper.e(TAG, "Exception getting Find Groups by Tags data :" + ex.getMessage());
            showAlertDialog("Error", MessageUtil.getString("error_request"));
        }

        @Override
        public void success(final Object data, final Map<?, ?> info) {
            LogHelper.i(TAG, "Featured Groups data :" + data.toString());
            try {
                XMLJSONObject usersInfo = (XMLJSONObject) data;

                // Fill in the group information from the response
                GroupsResponseParser respParser = new GroupsResponseParser();

                // if groups were found, look up the user's own groups before showing them
                mGroupList = respParser.parseFindGroupsByTags(usersInfo);
                // mGroupList is replaced by the parsed result, not merged, so a new search drops
                // the previous results. The progress bar stays up here and is only removed once
                // the user-groups request finishes.
                if (mGroupList != null && !mGroupList.isEmpty()) {
                    //get user's groups info and compare to see what groups they're already in
                    getUserGroups();
                } else {
                    removeProgressBar();
                    showAlertDialog(null, "No results found");
                }


            } catch (JSONException e) {
                LogHelper.e(TAG, "Exception getting Find Groups by Tags data :" + e.getMessage());
                e.printStackTrace();
                removeProgressBar();
                showAlertDialog("Error", MessageUtil.getString("error_request"));
            } catch (BTSGroupsException e) {
                LogHelper.e(TAG, "Exception getting Find Groups by Tags data :" + e.getMessage());
                removeProgressBar();
                showAlertDialog("Error", e.getMessage());
            }

        }

    };

    /**
     * Get groups the user has already joined, compare to search list, merge results
     */
    public void getUserGroups() {
        //find primary identity, this gets logged in identity
        String[] params = {IdentityManager.getInstance().getPrimaryIdentity().getId()};

        GetGroupsTask groupsTask = new GetGroupsTask(userGroupsResponse);
        if (!(groupsTask instanceof AsyncTask)) {
            groupsTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute(groupsTask, params);
        }
    }

    //response from request to get all groups user has created or joined
    OnResponse userGroupsResponse = new OnResponse() {
        public void onPreExecute() {
            LogHelper.i(TAG, "Performing preexecution");

        }

        @Override
        public void success(final Object data, final Map<?, ?> info) {

            // This closes the progress bar opened by the tag search's onPreExecute, since this
            // request does not show its own.
            removeProgressBar();
            LogHelper.i(TAG, "User Groups data :" + data.toString());
            try {

                // Unlike the other responses, which are cast to XMLJSONObject, this one is rebuilt
                // from its string form as an EZJSONObject.
                EZJSONObject usersInfo = new EZJSONObject(data.toString());

                // Fill in the group information from the response
                GroupsResponseParser respParser = new GroupsResponseParser();
                //get user's groups
                List<GroupModel> groupsList = respParser.parseGroupList(usersInfo);
                //compare user's groups to the search results and flag the ones they're already in
                if (groupsList != null) {

                    for (GroupModel gm : mGroupList) {
                        // Matching relies on GroupModel's equals, because search results and the
                        // user's groups are separate object instances.
                        if (groupsList.contains(gm)) {
                            //set the flag to member of the group
                            gm.setIsMember(true);

                        }
                    }
                }

                // Runs even when groupsList is null, so results still appear, just without
                // membership flags.
                updateSearchResultList();

            } catch (JSONException e) {
                LogHelper.e(TAG, "Exception getting Groups data :" + e.getMessage());
                e.printStackTrace();
                updateSearchResultList();
            }
        }

        @Override
        public void failure(final Exception ex, final Map<?, ?> info) {
            removeProgressBar();
            LogHelper.e(TAG, "Exception getting User Groups data :" + ex.getMessage());
            //didn't work, can still display search results, no user flags though
            updateSearchResultList();
        }

    };


    /**
     * Join group by ID, this will be called when user taps "Join Group" button
     *
     * @param groupId
     */
    public void joinGroupWithId(String groupId, String password) {

        String[] params = {groupId, password};

        GroupJoinTask groupsTask = new GroupJoinTask(joinGroupResponse);
        if (!(groupsTask instanceof AsyncTask)) {
            groupsTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute(groupsTask, params);
        }
    }

    //response from request to join group by ID
    OnResponse joinGroupResponse = new OnResponse() {
        public void onPreExecute() {
            //show the progressbar
            showProgressBar();
            LogHelper.i(TAG, "Performing preexecution");
        }

        @Override
        public void failure(final Exception ex, final Map<?, ?> info) {
            removeProgressBar();
            showAlertDialog("Error", MessageUtil.getString("error_request"));

        }

        @Override
        public void success(final Object data, final Map<?, ?> info) {

            //make sure this fragment hasn't already been killed since the request
            if (isAdded()) {


                removeProgressBar();
                LogHelper.i(TAG, "Group data :" + data.toString());
                try {

                    XMLJSONObject usersInfo = (XMLJSONObject) data;

                    // Fill in the group information from the response
                    GroupsResponseParser respParser = new GroupsResponseParser();
                    //check whether the join succeeded
                    boolean joinResponse = respParser.parseJoinGroup(usersInfo);
                    //if this is false, the join was not accepted
                    if (joinResponse) {

                        // This follow-up task takes no parameters and ignores its result, so it
                        // runs on a join regardless of this screen.
                        String[] params = new String[0];
                        OnCreateGroupTask trackingAppJoinGroupTask = new OnCreateGroupTask();
                        if (!(trackingAppJoinGroupTask instanceof AsyncTask)) {
                            trackingAppJoinGroupTask.execute(params);
                        } else {
                            AsyncTaskInstrumentation.execute(trackingAppJoinGroupTask, params);
                        }

                        showAlertDialog("Success", "Group successfully joined");
                        // Uses the group saved in editJoinButtonPressed and flags it only if it
                        // is still in mGroupList.
                        updateJoinEditListViewButton();
                        ((BaseActivity) getActivity()).setPlayHavenAdPlacement("join_group_success");


                    } else {
                        showAlertDialog("Error", MessageUtil.getString("error_group_join"));
                    }


                } catch (JSONException e) {

                    LogHelper.e(TAG, "Exception getting Join Group data :" + e.getMessage());
                    e.printStackTrace();
                    showAlertDialog("Error", MessageUtil.getString("error_request"));
                } catch (BTSGroupsException e) {
                    //error joining group
                    showAlertDialog("Error", e.getMessage());
                }


            }

        }

    };

    @Override
    public void editJoinButtonPressed(int position, boolean enabled) {

        //get the group, get its password preference
        GroupModel groupForRow = mGroupList.get(position);
        String groupPasswordPref = groupForRow.getAccessLevel();

        //set the current group so it can be updated when return message is done
        if (groupPasswordPref != null) {

            // The group is stored before the password dialog opens, because the join response
            // arrives later and has no row of its own. A null access level does nothing at all.
            this.mGroupToJoin = groupForRow;
            //if it's 2 or 4, show the join group prompt fragment to get the password
            if (groupPasswordPref.equals("2") || groupPasswordPref.equals("4")) {
                DialogGroupsJoinFragment fragment = DialogGroupsJoinFragment.newInstance(groupForRow.getGroupId());
                // Makes this fragment the dialog's target, so its confirmAction or cancelAction
                // can be delivered here.
                fragment.setTargetFragment(GroupsJoinFragment.this, 0);
                fragment.show(getFragmentManager(), "DialogGroupsJoinFragment");
            } else {
                joinGroupWithId(groupForRow.getGroupId(), null);
            }
        }
    }


    /**
     * Make the join button say "edit"
     */
    public void updateJoinEditListViewButton() {

        // Index comes from looking up the stored mGroupToJoin rather than from the response.
        int index = mGroupList != null ? mGroupList.indexOf(mGroupToJoin) : -1;
        GroupModel groupWeJoined = index >= 0 ? mGroupList.get(index) : null;

        if (groupWeJoined != null) {
            //now select this row and make the text say edit
            //set the flag to member of the group
            groupWeJoined.setIsMember(true);
            mGroupList.set(index, groupWeJoined);
            mGroupListAdapter.clear();
            for (GroupModel gm : mGroupList) {
                mGroupListAdapter.add(gm);
            }
            mGroupListAdapter.notifyDataSetChanged();

        }

    }

    public void showGroupLeaderboardFragment(GroupModel groupData) {

        //make sure the leaderboard doesn't exist yet
        android.support.v4.app.Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("GroupsGroupLeaderboardFragment");
        // An existing leaderboard found by tag is reused; otherwise a new one is created for this
        // group.
        if (fragment == null) {

            fragment = GroupsGroupLeaderboardFragment.newInstance(groupData);
        }
        android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.groupsFragmentContainer, fragment);
        // Back navigation returns to this search screen.
        ft.addToBackStack(null);
        ft.commit();
    }


}
