/*
 * Binds one contest pick row to its contest, the pick and the row position.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section;

import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;

public interface IContestPickSection {
	void setData(Contest contest, ContestPick pick, int position);
}
