/*
 * Supplies the rows for a titled list of contests and routes item clicks to the next screen. The
 * list is a header row showing the title, then one row per Contest. getView and onClickView both
 * map a row to a contest by subtracting the header row, so they depend on the same position
 * numbering. Clicks open a new fragment through the ContestsDisplayFragmentListener. Unless that
 * listener is set with setContestsDisplayFragmentsListener first, the fragment is built but never
 * shown.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivovex.mobile.android.fantasy.bts.contest.fragment.ContestLeaderBoardFragment;
import com.brivovex.mobile.android.fantasy.bts.contest.fragment.ContestPickListFragment;
import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.section.view.ContestItemSectionView;
import com.brivovex.mobile.android.fantasy.bts.contest.section.view.HeaderSectionView;

import java.util.Collections;
import java.util.List;

public class ContestsSection extends Section {
	private static final String TAG = ContestsSection.class.getSimpleName();
	private List<Contest> contests = Collections.emptyList();
	private Context context;
	private ContestsDisplayFragmentListener mContestsDisplayFragmentsListener;
	private String contestsTitle;

	public ContestsSection(Context context, List<Contest> contests, String title) {
		this.context = context;
		this.contests = contests;
		this.contestsTitle = title;
	}

	/**
	 * Sets the callback handler for this section.
	 *  
	 * @param contestsDisplayFragment - instance of the ContestsDisplayFragmentListener.
	 * 
	 * @return - itself
	 */
	public ContestsSection setContestsDisplayFragmentsListener(ContestsDisplayFragmentListener contestsDisplayFragment){
		this.mContestsDisplayFragmentsListener = contestsDisplayFragment;
		return this;
	}

	@Override
	public int getCount() {
		if (contests == null || contests.size() == 0) {
			return 0;
		}
		
		// Adds one row for the title header; an empty or null list yields no rows at all.
		return contests.size() + 1;
	}
	
	/**
	 * This method constructs each view when needed, reusing AdapterView's idea of recycling each view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    RelativeLayout vw = null;
	    
	    if(getType(position) == Section.HEADER_TYPE){
	    	vw = (HeaderSectionView) convertView;			
	    	if (vw == null) {
	    		vw = new HeaderSectionView(parent.getContext());
	    	}						

	    	// The header view receives the section title through the generic SectionListener
	    	// interface.
	    	SectionListener contestsSection = (SectionListener) vw;
	    	contestsSection.setData(contestsTitle);
	    	
	    } else {
	    	vw = (ContestItemSectionView) convertView;
	    	if (vw == null) {
	    		vw = new ContestItemSectionView(parent.getContext());
	    	}

	    	IContestSection contestsSection = (IContestSection) vw;
            // Row 1 shows contest 0; row 0 is always the header.
            contestsSection.setData(contests.get(position - 1));
	    }
	    
        return vw;
	}

	@Override
	public void onClickView(int position) {
		// Expects an item row, position 1 or more; the inherited isEnabled reports the header row
		// as disabled.
		Contest contest = contests.get((position - 1));		
		
		// Checks run in this order: a contest with a final rank shows a toast, and a contest in
		// the PRE state does nothing. An open, unlocked contest opens the pick list, and anything
		// else opens the leaderboard. A contest with a final rank never reaches the later checks,
		// whatever its state.
		if(contest.isFinalRank()){ 			
			//TODO build the contest scoring view here...
			Toast.makeText(context, "Show Scored View Here", Toast.LENGTH_SHORT).show();
		} else if (contest.getCurrentState() == Contest.ContestState.PRE) {
			//DO NOTHING!
		} else {
			if(contest.isOpen() && !contest.isLocked()){
				// The new fragment is given the same listener before it is shown.
				ContestPickListFragment contestPickListFragment = ContestPickListFragment.newInstance(contest)
						                              .setContestsDisplayFragmentsListener(mContestsDisplayFragmentsListener);
				// Without a listener the click has no visible effect.
				if(mContestsDisplayFragmentsListener != null) {
					mContestsDisplayFragmentsListener.onShowSelectedItem(contestPickListFragment, "ContestPickListFragment");
				}				
			} else {
				ContestLeaderBoardFragment contestLeaderBoardFragment = ContestLeaderBoardFragment.newInstance(contest)
						                               .setContestsDisplayFragmentListener(mContestsDisplayFragmentsListener);
				if(mContestsDisplayFragmentsListener != null) {
					// Tell activity we have a new fragment
					mContestsDisplayFragmentsListener.onShowSelectedItem(contestLeaderBoardFragment, "ContestLeaderBoardFragment");
				}				
			}
		}
	}
	
	public void setData(List<Contest> contests) {
		this.contests = contests;
	}

	public List<Contest> getContests() {
		return contests;
	}

	public String getContestTitle() {
		return this.contestsTitle;
	}
}
