/*
 * Contest leaderboard variant of CurSeasonLeaderBoardFragment. It matches the batting-average
 * fragment except that its task is tagged "ContestStandings" and its header uses the contest
 * message key.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brivovex.mobile.android.fantasy.bts.model.LeaderBoardOrder;
import com.brivovex.mobile.android.fantasy.bts.task.GetStandingsTask;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

public class ContestLeaderBoardFragment extends CurSeasonLeaderBoardFragment
{
	/**
	 * Like the batting-average factory, this one stores the order as a Serializable LeaderBoardOrder,
	 * which the base class reads back.
	 */
	public static ContestLeaderBoardFragment newInstance(LeaderBoardOrder order, String pageNum, String ipid)
	{
		ContestLeaderBoardFragment frag = new ContestLeaderBoardFragment();
		Bundle args = new Bundle();
		args.putSerializable("order", order);
		args.putString("pageNum", pageNum);
		args.putString("ipid", ipid);
		frag.setArguments(args);
		
		return frag;
	}

	/**
	 * Builds a parameter array of order value, page number and ipid, in that order. It then starts
	 * the task, through AsyncTaskInstrumentation when it is an AsyncTask, so results arrive in the
	 * inherited standingsResponse.
	 */
	@Override
	public void getStandings(LeaderBoardOrder order, String pageNum)
	{
		String ipid = getIpid();
		String[] parameters = new String[]{order.getOrderValue(), pageNum, ipid};
		GetStandingsTask task = new GetStandingsTask( "ContestStandings", standingsResponse );
		if (!(task instanceof AsyncTask)) {
		   task.execute( parameters );
		} else {
		   AsyncTaskInstrumentation.execute((AsyncTask) task, parameters);
		}
	}

	@Override
	protected String getStreakHeaderText()
	{
		// The header text is looked up by key through MessageUtil, so the displayed wording
		// depends on that key's entry in the message table.
		return MessageUtil.getString("header_leaderboard_contest");
	}
}
