/*
 * Binds a row to one ContestQuickPick, plus a screenTitle flag.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section;

import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestQuickPick;

public interface IContestQuickPickSection {
	void setData(ContestQuickPick quickpick, boolean screenTitle);
}
