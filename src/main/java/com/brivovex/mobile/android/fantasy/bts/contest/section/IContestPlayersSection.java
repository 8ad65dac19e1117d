/*
 * Binds a player row to its contest, the pick, the team and player shown, and the row position.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section;

import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPlayer;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestTeam;

public interface IContestPlayersSection {
	void setData(Contest contest, ContestPick pick, ContestTeam contestTeam, ContestPlayer contestPlayer, int position);
}
