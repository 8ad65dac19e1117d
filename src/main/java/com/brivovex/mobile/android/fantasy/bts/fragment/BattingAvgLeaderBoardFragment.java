/*
 * Leaderboard fragment that reuses CurSeasonLeaderBoardFragment and changes only the standings
 * request and the header text. The factory stores order, page number and ipid as arguments.
 * getStandings sends them in a GetStandingsTask tagged "BattingAvgStandings", whose replies go to
 * the inherited standingsResponse.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brivovex.mobile.android.fantasy.bts.model.LeaderBoardOrder;
import com.brivovex.mobile.android.fantasy.bts.task.GetStandingsTask;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

public class BattingAvgLeaderBoardFragment extends CurSeasonLeaderBoardFragment
{
	public static BattingAvgLeaderBoardFragment newInstance(LeaderBoardOrder order, String pageNum, String ipid)
	{
		BattingAvgLeaderBoardFragment frag = new BattingAvgLeaderBoardFragment();
		Bundle args = new Bundle();
		args.putSerializable("order", order);
		args.putString("pageNum", pageNum);
		args.putString("ipid", ipid);
		frag.setArguments(args);
		
		return frag;
	}

	@Override
	public void getStandings(LeaderBoardOrder order, String pageNum)
	{
		String ipid = getIpid();
		// The order is sent as its string value, followed by the page number and the ipid from
		// getIpid.
		String[] parameters = new String[]{order.getOrderValue(), pageNum, ipid};
		GetStandingsTask task = new GetStandingsTask( "BattingAvgStandings", standingsResponse );
		if (!(task instanceof AsyncTask)) {
		   task.execute( parameters );
		} else {
		   AsyncTaskInstrumentation.execute((AsyncTask) task, parameters);
		}
	}

	@Override
	protected String getStreakHeaderText()
	{
		return MessageUtil.getString("header_leaderboard_batting_avg");
	}
}
