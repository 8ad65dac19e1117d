/*
 * Supplies a flat list of game rows with no header: each GameModel in the team list is one enabled
 * row of a single item type. Because getType is always ITEM_TYPE, the inherited getView builds
 * ItemSectionView rows. It binds them with the inherited getItem, which is the position as a
 * string. Clicking a row shows a toast naming that game's batter team.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section;

import android.content.Context;
import android.widget.Toast;

import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;

import java.util.Collections;
import java.util.List;

public class ContestsTeamSection extends Section {
	private static final String TAG = ContestsTeamSection.class.getSimpleName();
	private List<GameModel> mTeamList = Collections.emptyList();
	private Context mContext;
	private Contest mContest;
	private ContestPick mContestPick;
	private String mTitle;
	private ContestsDisplayFragmentListener mContestsDisplayFragmentsListener;
    private static final Integer[] TYPES = new Integer[] {Section.ITEM_TYPE };
	
	public ContestsTeamSection(Context context, Contest contest, ContestPick pick, List<GameModel> teamList) {
		this.mContext = context;
		this.mContest = contest;
		this.mContestPick = pick;
		this.mTeamList = teamList;
	}
	
	public ContestsTeamSection setContestsDisplayFragmentListener(ContestsDisplayFragmentListener contestsDisplayFragmentListener){
		this.mContestsDisplayFragmentsListener = contestsDisplayFragmentListener;
		return this;
	}

	/**
	 * The position indexes the list directly, since row 0 is a game, not a header.
	 */
	@Override
	public void onClickView(int position) {
		//TODO: send the game info
		Toast.makeText(mContext, 
				"You Pressed ### " + 
				mTeamList.get(position).getBatterTeamModel().getDisplayName(), 
				Toast.LENGTH_LONG).show();
	}

	public void setData(List<GameModel> teamList) {
		this.mTeamList = teamList;
	}
	
	@Override
	public int getCount() {
		// Unlike the other sections, no header row is added, so the count equals the list size;
		// the list must not be null.
		if (mTeamList.size() == 0) {
			return 0;
		}
		
		return mTeamList.size();
	}
	
    @Override
    public int getType(int position) {
        return Section.ITEM_TYPE;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public Integer[] getAllTypes() {
        return ContestsTeamSection.TYPES;
    }

}
