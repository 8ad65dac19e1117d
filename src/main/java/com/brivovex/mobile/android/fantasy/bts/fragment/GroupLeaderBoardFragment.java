/*
 * Shows standings for one of the user's groups, chosen from a spinner. If the fragment has no
 * arguments, onResume shows a no-groups message. Otherwise, while the spinner still has no
 * adapter, it fetches the group list for the stored ipid with GetGroupsTask. groupsResponse hands
 * the reply to process, and loadView either fills the spinner or shows the message panel. Choosing
 * a group stores its gid and requests the first page of that group's standings; nothing is
 * requested from onActivityCreated.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.adapter.GroupListAdapter;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;
import com.brivovex.mobile.android.fantasy.bts.model.LeaderBoardOrder;
import com.brivovex.mobile.android.fantasy.bts.responseparser.GroupsResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetGroupsTask;
import com.brivovex.mobile.android.fantasy.bts.task.GetStandingsTask;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class GroupLeaderBoardFragment extends LeaderBoardFragment {

	private Spinner spinner;
	private GroupListAdapter spinnerADP;
	private String gid;
	private String ipid;
	
	private View groupLeaderBoardMessage;
	private View content;
	
	/**
	 * Leaves the arguments null, so onResume shows the message panel and never requests groups.
	 */
	public static LeaderBoardFragment newInstance(){
        LeaderBoardFragment frag = new GroupLeaderBoardFragment();
        
        return frag;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_btslist_leaderboard_groups, null);
		spinner = (Spinner) v.findViewById(R.id.groups_spinner);
		groupLeaderBoardMessage = v.findViewById(R.id.groupleaderboardMessage);
		content = v.findViewById(R.id.content);
		super.initialize(v, inflater);
		
        return v;		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Bundle args = getArguments();
		if(args == null){
			loadView(null);
		} else if(spinner.getAdapter() == null){
			setIpid(getArguments().getString("ipid"));
			String ipid = getArguments().getString("ipid");

	        String[] params = {ipid};
	        /** Perform Asynchronous Call **/
	        GetGroupsTask handler = new GetGroupsTask(groupsResponse);
	        AsyncTaskInstrumentation.execute(handler, params);				
		}
	}
	

	OnResponse groupsResponse = new OnResponse() {
		
		@Override
		public void success(Object data, Map<?,?> headers) {
			// Both callbacks touch views only while the fragment is added, because the task may
			// finish after it is detached.
			if(isAdded()){	
				LogHelper.i("LeaderBoardFragment","Groups "+ data.toString());
				EZJSONObject json = null;
				try {
					// The reply is parsed here so that bad JSON falls back to the message panel.
					// It is parsed again from the string in loadGroupList.
					json = new EZJSONObject(data.toString());
					process(json.toString());
				} catch (Exception e) {
					//its an error
					LogHelper.e("LeaderBoardFragment","An error occured trying to parse the group list.");
					loadView(null);					
				}					
			}
		}

		@Override
		public void failure(Exception exception, Map<?,?> headers) {
			LogHelper.e("LeaderBoardFragment","Error getting group list "+exception);
			exception.printStackTrace();
			if(isAdded()){
				loadView(null);
			}
		}
		
		
	};	
	
	public void process(String data){
		
		List<GroupModel> groupList = null;
		if(data != null){
			groupList = loadGroupList(data);
			loadView(groupList);
		}else{
			loadView(null);
		}
	}
	
	protected void loadView(List<GroupModel> gl){
		
		// Only null shows the message. The empty list that loadGroupList returns on a JSON error
		// takes the spinner branch with no items.
		if(gl == null){
			spinner.setVisibility(android.view.View.GONE);
			groupLeaderBoardMessage.setVisibility(android.view.View.VISIBLE);
			content.setVisibility(android.view.View.GONE);
			
			TextView tv1 = (TextView) groupLeaderBoardMessage.findViewById(R.id.groupleaderboardMessage1);
			TextView tv2 = (TextView) groupLeaderBoardMessage.findViewById(R.id.groupleaderboardMessage2);
			tv1.setText(MessageUtil.getString("label_groups_msg1"));
			tv2.setText(MessageUtil.getString("label_groups_msg2"));
			
		}else{
			
			spinner.setPrompt(MessageUtil.getString("dialog_leaderboard_choosegroup"));
			spinnerADP = new GroupListAdapter(getActivity(), R.layout.spinner_row_group,R.id.group_textview,gl);
			
			spinner.setAdapter(spinnerADP);
			//Set Listener for each selection
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			    	GroupModel gm = (GroupModel)parent.getItemAtPosition(position);
			    	String gid = gm.getFantasyGroupId();
			    	setGid(gid);
			    	listAdp.clear(); 
			    	listAdp.notifyDataSetChanged(); 
			    	// Each selection restarts at page one in HIGH order.
			    	getStandings(LeaderBoardOrder.HIGH,"1");
			    }

			    public void onNothingSelected(AdapterView<?> parent) {
			    }
			});
	    }
		
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		// Removes the inherited progress bar, because no standings request starts until a group is
		// selected.
		removeProgressBar();
	}

	public static LeaderBoardFragment newInstance(LeaderBoardOrder currentOrder, String pageNum, String ipid){
        LeaderBoardFragment frag = new GroupLeaderBoardFragment();
        
        Bundle args = new Bundle();
        args.putSerializable("order", currentOrder);
        args.putString("pageNum", pageNum);
        args.putString("ipid", ipid);
        frag.setArguments(args);
        
        return frag;
	}	

	@Override
	public void getStandings(LeaderBoardOrder order, String pageNum){
		String gid = getGid();
		LogHelper.i("LeaderBoardFragment","Loading " + order + "pageNum"+pageNum+" gid "+gid);
		// Positional parameters: order value, page, gid, ipid. gid stays null until a group has
		// been selected.
		String[] params = new String[] {order.getOrderValue(),pageNum,gid,getIpid()};
		
		GetStandingsTask standingsTask = new GetStandingsTask("GroupStandings",currentStandingsResponse);
		AsyncTaskInstrumentation.execute(standingsTask, params);
	}
	
	private List<GroupModel> loadGroupList(String groupdata){
		List<GroupModel> groupList = null;
		try {
			EZJSONObject groupDataJson = new EZJSONObject(groupdata.toString());
			GroupsResponseParser parser = new GroupsResponseParser();
			groupList = parser.parseGroupList(groupDataJson);
			
		} catch (JSONException je) {
			LogHelper.e("LeaderBoardFragment","Error occured trying to load group list" +je.getMessage());
			je.printStackTrace();
			// A JSON error yields an empty list rather than null.
			groupList = new ArrayList<GroupModel>();
		}
		return groupList;
	}
	
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getIpid() {
		return ipid;
	}
	public void setIpid(String ipid) {
		this.ipid = ipid;
	}	
}
