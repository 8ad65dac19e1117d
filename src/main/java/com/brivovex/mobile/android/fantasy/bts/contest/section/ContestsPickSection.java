/*
 * Supplies the rows for a contest's pick list: one header row, then one row per ContestPick, each
 * built from a recycled or new header or pick item view. setData reorders the picks before storing
 * them. getView maps each item row back to a pick by subtracting the header row. Item views get
 * the pick item listener only when first created, so setContestPickItemListener must be called
 * before rows are first drawn for new views to carry it.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.section.view.ContestPickHeaderSectionView;
import com.brivovex.mobile.android.fantasy.bts.contest.section.view.ContestPickItemSectionView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContestsPickSection extends Section {
	private static final String TAG = ContestsSection.class.getSimpleName();
	/**
	 * Starts as an empty list so getCount works before any data arrives; the constructor and
	 * setData replace it.
	 */
	private List<ContestPick> contestPicks = Collections.emptyList();
	private Context context;
	private ContestPickItemSectionView.ContestPickItemListener mContestPickItemListener;
	private ContestsDisplayFragmentListener mContestsDisplayFragmentListener;
	private String contestPickHeader;
	private Contest contest;
	
	public ContestsPickSection(Context context, Contest contest, List<ContestPick> contestPicks, String contestPickHeader) {
		this.context = context;
		this.contest = contest;
		this.contestPicks = contestPicks;
		this.contestPickHeader = contestPickHeader;
	}

	/**
	 * Sets the callback handler for this section.
	 *  
	 * @param contestsDisplayFragment - instance of the ContestsDisplayFragmentListener.
	 * 
	 * @return - itself
	 */
	public ContestsPickSection setContestsDisplayFragmentsListener(ContestsDisplayFragmentListener contestsDisplayFragment){
		this.mContestsDisplayFragmentListener = contestsDisplayFragment;
		return this;
	}
	
	/**
	 * Sets the listener handed to newly created pick item views.
	 *  
	 * @param contestPickItemListener - instance of the ContestPickItemListener.
	 * 
	 * @return - itself
	 */
	public ContestsPickSection setContestPickItemListener(ContestPickItemSectionView.ContestPickItemListener contestPickItemListener) {
		this.mContestPickItemListener = contestPickItemListener;
		return this;
	}

	@Override
	public int getCount() {
		if (contestPicks == null || contestPicks.size() == 0) {
			return 0;
		}
		// One extra row for the header; with a null or empty list the section shows nothing, not
		// even the header.
		return contestPicks.size() + 1;
	}
	
	/**
	 * This method constructs each view when needed, reusing AdapterView's idea of recycling each view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View vw = null;
	    
	    // The header view gets no data here; it is only created or reused.
	    if(getType(position) == Section.HEADER_TYPE){
	    	// The cast relies on the caller passing back only a view of the same type as this
	    	// position, as getItemViewType reports.
	    	vw = (ContestPickHeaderSectionView) convertView;
	    	if (vw == null) {
	    		vw = new ContestPickHeaderSectionView(parent.getContext());
	    	}			

	    } else {
	    	vw = (ContestPickItemSectionView) convertView;
	    	if (vw == null) {
	    		vw = new ContestPickItemSectionView(parent.getContext())
	    		.setContestPickItemListener(mContestPickItemListener);
	    	}
	    	// Resets the batter image to the placeholder drawable on every bind, so a recycled row
	    	// never keeps the previous pick's image.
	    	ImageView batterImage = ((ImageView) vw.findViewById(R.id.batterImage));
	    	batterImage.setImageResource(R.drawable.bkgnd_player);

	    	IContestPickSection contestPic = (IContestPickSection) vw;
	    	
	    	if(contestPicks != null && contestPicks.size() > 0) {
	    		// Row 1 maps to pick 0, row 2 to pick 1, and so on, because row 0 is the header.
	    		ContestPick pick = contestPicks.get(position - 1);
	    		
	    		contestPic.setData(contest, pick, position);
	    	}
	    }
	    
        return vw;
	}
	
	public void setData(List<ContestPick> contestPicks) {
		// Sorts the given list in place, so it must be mutable. Picked entries come first, in
		// ascending sequence number. Unpicked ones follow, and because they compare as equal the
		// stable sort keeps their original order. Example: A(picked, 3), B(unpicked), C(picked, 1)
		// becomes C, A, B.
		Collections.sort(contestPicks, new Comparator<ContestPick>() {
			@Override
			public int compare(ContestPick lhs, ContestPick rhs) {
				int result = -1;
				
				if(!lhs.isPicked() || rhs.isPicked()){
				   if(lhs.isPicked() && rhs.isPicked()){
				       result = lhs.getSequenceNumber() > rhs.getSequenceNumber() ? 1 : (lhs.getSequenceNumber() < rhs.getSequenceNumber() ? -1 : 0);
				   } else {
					   result = !lhs.isPicked() && rhs.isPicked() ? 1 : 0;
				   }
				} 
				
				return result;
			}
		});
		
		this.contestPicks = contestPicks;
	}
	
	public List<ContestPick> getContestPicks() {
		return this.contestPicks;
	}
	
	public Contest getContest() {
		return this.contest;
	}
	
	public String getContestPickHeader() {
		return this.contestPickHeader;
	}
}
