/*
 * Binds a team row to its contest, the pick being made and the ContestTeam shown.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section;

import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestTeam;

public interface IContestTeamSection {
	void setData(Contest contest, ContestPick pick, ContestTeam contestTeam);
}
