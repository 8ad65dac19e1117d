/*
 * Binds a contest list row to a single Contest.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section;

import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;

public interface IContestSection {
	public void setData(Contest data);
}
