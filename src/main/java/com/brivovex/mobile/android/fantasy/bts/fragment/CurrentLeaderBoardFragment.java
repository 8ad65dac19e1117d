/*
 * Once the activity exists, this leaderboard fragment reads its sort order, page number and ipid
 * from its arguments and starts a "CurrentStandings" GetStandingsTask. It has no callback of its
 * own: results go to currentStandingsResponse from LeaderBoardFragment, and its view comes
 * unchanged from the base class.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivovex.mobile.android.fantasy.bts.model.LeaderBoardOrder;
import com.brivovex.mobile.android.fantasy.bts.task.GetStandingsTask;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

public class CurrentLeaderBoardFragment extends LeaderBoardFragment {

	private String ipid;
	
	/**
	 * The argument keys must match the keys read in onActivityCreated.
	 */
	public static LeaderBoardFragment newInstance(LeaderBoardOrder order,
			String pageNum, String ipid) {
		LeaderBoardFragment fragment = new CurrentLeaderBoardFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		bundle.putString("pageNum", pageNum);
		bundle.putString("ipid", ipid);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View resView = super.onCreateView(inflater, container, savedInstanceState);
		return resView;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		LeaderBoardOrder order = (LeaderBoardOrder) args.getSerializable("order");
		final String pageNum = args.getString("pageNum");
		// ipid must be set before getStandings, which reads it through getIpid.
		setIpid(args.getString("ipid"));

		getStandings(order, pageNum);

	}
	
	public void getStandings(LeaderBoardOrder order, String pageNum) {	
		 //request current user standings
		 String ip = getIpid();
		// Positional parameters, in this order: sort order value, page number, ipid.
		String[] params = {order.getOrderValue(),  pageNum, ip};
		GetStandingsTask task = new GetStandingsTask("CurrentStandings", currentStandingsResponse);
		
		
		// AsyncTask instances go through the New Relic instrumentation helper; other task types
		// run directly.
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

}
