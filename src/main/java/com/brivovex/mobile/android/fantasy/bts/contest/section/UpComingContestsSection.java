/*
 * Shows contests exactly like ContestsSection, but reports every row, header included, as
 * disabled.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section;

import android.content.Context;

import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;

import java.util.List;

public class UpComingContestsSection extends ContestsSection {
	public UpComingContestsSection(Context context, List<Contest> contests, String title) {
		super(context, contests, title);
	}

	/**
	 * Overrides the base rule that only row 0 is disabled.
	 */
	@Override
	public boolean isEnabled(int position) {
        return false;
    }
}
