/*
 * Edit form for an existing group, built on the shared group form layout and prefilled from the
 * GroupModel passed in through the fragment arguments. On submit the held model takes the form's
 * name, description and password, and is sent with an update task. A successful update runs the
 * same follow-up task as a join and shows a success dialog whose cancel pops the back stack,
 * returning to the groups list, which reloads when resumed.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogGroupsSimpleFragment;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.GroupsResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GroupUpdateTask;
import com.brivovex.mobile.android.fantasy.bts.task.OnCreateGroupTask;
import com.brivovex.mobile.android.fantasy.bts.util.BTSGroupsException;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.XMLJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.Map;

import org.json.JSONException;

public class GroupsUpdateFragment extends GroupsBaseFormFragment implements
        DialogGroupsSimpleFragment.DialogGroupsSimpleFragmentListener {

    public static final String TAG = "GroupsUpdateFragment";

    /**
     * Read from the arguments in onCreateView; submitForm changes it in place and sends it, so any
     * fields the form does not touch keep their fetched values.
     */
    private GroupModel mGroupModel;

    public static GroupsUpdateFragment newInstance(GroupModel groupModel) {
        GroupsUpdateFragment f = new GroupsUpdateFragment();
        Bundle args = new Bundle();
        // Stored as Serializable in the arguments, so GroupModel must be Serializable, and the
        // model survives fragment recreation.
        args.putSerializable("groupModel", groupModel);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class creates the form and sets the form fields used below, so it must run
        // first.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mGroupModel = (GroupModel) getArguments().getSerializable("groupModel");

        mFormTitleTextView.setText("Edit Group");
        mGroupNameEditText.setText(mGroupModel.getGroupName());
        mGroupDescriptionEditText.setText(mGroupModel.getGroupDescription());

        String password = mGroupModel.getPassword();
        // A non-empty password marks the group as private: the check box is ticked, both password
        // fields are filled and both rows shown; otherwise the rows stay as the base form left
        // them.
        if (password != null && !password.isEmpty()) {
            mPrivateCheckBox.setChecked(true);
            mPasswordEditText.setText(password);
            mConfirmationPasswordEditText.setText(password);
            mPasswordRow.setVisibility(View.VISIBLE);
            mPasswordConfirmationRow.setVisibility(View.VISIBLE);
        }

        // set button text
        mCreateGroupButton = (Button) view.findViewById(R.id.createGroupButton);
        mCreateGroupButton.setText("Save Changes");

        return view;
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // hide add group button
        MenuItem menuItem = menu.findItem(R.id.menu_btn_add_group);
        menuItem.setVisible(false);
    }

    @Override
    public void submitForm(GroupModel groupModel) {
        // The held model is updated rather than the form's groupModel being sent, so the group id
        // and other fetched fields go with the update.
        mGroupModel.setGroupName(groupModel.getGroupName());
        mGroupModel.setGroupDescription(groupModel.getGroupDescription());


        // if private, set the password, otherwise set to null
        if (mPrivateCheckBox.isChecked() && groupModel.getPassword() != null && !groupModel.getPassword().isEmpty()) {
            mGroupModel.setPassword(groupModel.getPassword());
        } else {
            // An unchecked box or an empty password both clear it, so unticking private, for
            // example, sends the group with a null password.
            mGroupModel.setPassword(null);
        }

        // The whole model is the single task parameter, hence an Object array rather than strings.
        Object[] params = {mGroupModel};

        GroupUpdateTask groupUpdateTask = new GroupUpdateTask(updateGroupResponse);
        AsyncTaskInstrumentation.execute(groupUpdateTask, params);
    }

    /*
    *   Response Callbacks
    */
    OnResponse updateGroupResponse = new OnResponse() {
        @Override
        public void onPreExecute() {
            LogHelper.i(TAG, "Performing preexecution");
            showProgressBar();
        }

        @Override
        public void failure(Exception e, Map<?, ?> headers) {
            LogHelper.e(TAG, "Exception getting Update Group data :" + e.getMessage());
            removeProgressBar();
            showAlertDialog("Error", MessageUtil.getString("error_request"));
        }

        @Override
        public void success(Object response, Map<?, ?> headers) {
            removeProgressBar();
            LogHelper.i(TAG, "Updated Group data :" + response.toString());
            try
            {
                XMLJSONObject xmlJSONObject = (XMLJSONObject) response;
                GroupsResponseParser parser = new GroupsResponseParser();

                // parseUpdateGroup returns whether the server applied the change; false gives the
                // "Group not updated." alert.
                if (parser.parseUpdateGroup(xmlJSONObject)) {
                    OnCreateGroupTask onCreateGroupTask = new OnCreateGroupTask();
                    String[] params = {};
                    AsyncTaskInstrumentation.execute(onCreateGroupTask, params);

                    DialogGroupsSimpleFragment dialogGroupsSimpleFragment = DialogGroupsSimpleFragment.newInstance(
                            "Success", "Group successfully updated"
                    );
                    // Makes this fragment the dialog's target, so closing the dialog reaches
                    // simpleDialogCancelAction.
                    dialogGroupsSimpleFragment.setTargetFragment(GroupsUpdateFragment.this, 0);
                    // getFragmentManager needs an attached fragment, so the success dialog is
                    // skipped if the fragment was detached while the request ran.
                    if (isAdded()) dialogGroupsSimpleFragment.show(getFragmentManager(), "DialogGroupsSimpleFragment");
                } else {
                    showAlertDialog("Error", "Group not updated.");
                }
            }
            catch (JSONException e) {
                LogHelper.e(TAG, "Exception getting on Update Group data :" + e.getMessage());
                e.printStackTrace();
                showAlertDialog("Error", MessageUtil.getString("error_request"));
            }
            catch (BTSGroupsException e) {
                showAlertDialog("Error", e.getMessage());
            }
        }
    };



    @Override
    public void simpleDialogCancelAction() {
        // just pop the stack, redirecting back to Groups List
        getFragmentManager().popBackStack();
    }
}
