/*
 * Creation form for a new group, built on the form from GroupsBaseFormFragment. submitForm sends
 * the name, description and password through GroupAddTask. addGroupResponse shows a progress bar,
 * parses the reply, and then either starts OnCreateGroupTask with a success dialog or shows an
 * error dialog. The success dialog targets this fragment, which implements its listener, and
 * simpleDialogCancelAction pops the back stack.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.BaseActivity;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogGroupsSimpleFragment;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.GroupsResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GroupAddTask;
import com.brivovex.mobile.android.fantasy.bts.task.OnCreateGroupTask;
import com.brivovex.mobile.android.fantasy.bts.util.BTSGroupsException;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.XMLJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.Map;

import org.json.JSONException;

public class GroupsAddFragment extends GroupsBaseFormFragment implements DialogGroupsSimpleFragment.DialogGroupsSimpleFragmentListener {
	
	public static final String TAG = "GroupsAddFragment";
	
	public static GroupsAddFragment newInstance() {
		return new GroupsAddFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override	
	public void onAttach(Activity activity){
		// The host must be a BaseActivity; any other activity fails the cast that follows.
		super.onAttach(activity);
		((BaseActivity) activity).setPlayHavenAdPlacement("create_group_launch");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The add-group menu item is hidden while this form is shown.
		super.onPrepareOptionsMenu(menu);

		//Disable buttons
		menu.findItem(R.id.menu_btn_add_group).setVisible(false);
	}	

	@Override
	public void submitForm(GroupModel model){

		/** Perform Asynchronous Call **/
        String[] params = {model.getGroupName(), model.getGroupDescription(), model.getPassword()};
        // Parameters are positional: name, description, password, in that order.
        GroupAddTask addGroupTask = new GroupAddTask(addGroupResponse);
        AsyncTaskInstrumentation.execute(addGroupTask, params);
	}	
	
	OnResponse addGroupResponse = new OnResponse() {
		@Override
		public void onPreExecute() {// Use this as a way to show a progress bar
			LogHelper.i(TAG,"Performing preexecution");
			showProgressBar();
		}

		@Override
		public void success(Object data, Map<?, ?> headers) {
			//Remove wait dialog after load
			removeProgressBar();	
			
			LogHelper.i(TAG,"Featured Groups data :" + data.toString());
			String addgroupRespone;
			try {
				// Expects data to be an XMLJSONObject; only JSONException and BTSGroupsException
				// are caught below.
				XMLJSONObject mXmlResponseJson = (XMLJSONObject) data;
				GroupsResponseParser jsonParser = new GroupsResponseParser();
				addgroupRespone = jsonParser.parseAddGroup(mXmlResponseJson);
				// A null or empty parse result counts as not created and shows the generic error.
				if (addgroupRespone != null && !addgroupRespone.isEmpty()){
					/** Perform Asynchronous Call **/
			        String[] params = {};
			        OnCreateGroupTask addGroupTask = new OnCreateGroupTask();
			        // The follow-up task runs with no parameters and before the dialog. It starts
			        // even if the fragment is no longer added and the dialog is skipped.
			        AsyncTaskInstrumentation.execute(addGroupTask, params);
			        
			        DialogGroupsSimpleFragment dialog = DialogGroupsSimpleFragment.newInstance("Success", "Group successfully created");
			        // Targeting this fragment lets the dialog reach it through the
			        // DialogGroupsSimpleFragmentListener it implements.
			        dialog.setTargetFragment(GroupsAddFragment.this, 0);
			        if (isAdded()) dialog.show(GroupsAddFragment.this.getFragmentManager(), "DialogGroupsSimpleFragment");
			        
				} else{
					showAlertDialog("Error", "Group not created.");
				}
			} catch (JSONException e) {
				LogHelper.e(TAG,"Exception getting Add Group data :" + e.getMessage());
				e.printStackTrace();
			}
			catch (BTSGroupsException e) {
				showAlertDialog("Error", e.getMessage());					
			}
		}

		@Override
		public void failure(Exception exception, Map<?, ?> headers) {
			// Clears the spinner, logs and tells the user that the request failed.
			removeProgressBar();
			LogHelper.e(TAG,"Exception getting featured groups data :" + exception.getMessage());					
			showAlertDialog("Error", MessageUtil.getString("error_request"));
		}
	};

	@Override
	public void simpleDialogCancelAction() {		
		// Return to the previous fragment
	    getFragmentManager().popBackStack();
	}
}
