/*
 * Leaderboard page ranked by pick average, built on the current-season leaderboard fragment. Its
 * factory stores the order, page number and ipid as arguments, and it fetches rows through
 * GetStandingsTask under "PickAvgStandings" with its own header text.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brivovex.mobile.android.fantasy.bts.model.LeaderBoardOrder;
import com.brivovex.mobile.android.fantasy.bts.task.GetStandingsTask;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

public class PickAvgLeaderBoardFragment extends CurSeasonLeaderBoardFragment {

	public static PickAvgLeaderBoardFragment newInstance(LeaderBoardOrder order, String pageNumber, String ipid) {
		PickAvgLeaderBoardFragment dashboardFragment = new PickAvgLeaderBoardFragment();
		Bundle args = new Bundle();
		args.putSerializable("order", order);
		args.putString("pageNum", pageNumber);
		args.putString("ipid", ipid);
		dashboardFragment.setArguments(args);
		return dashboardFragment;
	}
	
	@Override
	public void getStandings(LeaderBoardOrder order, String pageNum) {
		String ipid = getIpid();
		String orderByValue = order.getOrderValue();
		// Request arguments go in this order: order value, page number, ipid. Results come back
		// through the inherited standingsResponse.
		GetStandingsTask standingsTask = new GetStandingsTask("PickAvgStandings", standingsResponse);
		String[] args = new String[]{orderByValue, pageNum, ipid};
		if (standingsTask instanceof AsyncTask) {
			AsyncTaskInstrumentation.execute(standingsTask, args) ;
		} else {
			standingsTask.execute(args) ;
		}
	}

	@Override
	protected String getStreakHeaderText() {
		return MessageUtil.getString("header_leaderboard_pick_avg");
	}
	
}
