package com.brivovex.mobile.android.fantasy.bts.listener;

import android.widget.AbsListView;

import com.brivovex.mobile.android.fantasy.bts.fragment.LeaderBoardFragment;
import com.brivovex.mobile.android.fantasy.bts.model.CurrentStandingModel;
import com.brivovex.mobile.android.fantasy.bts.model.LeaderBoardOrder;

/**
 * Loads the next page of standings when the list is scrolled to its last row. The last row carries
 * its page and the total number of pages; each last row asks for its next page once.
 */
public class LeaderBoardScrollListener implements AbsListView.OnScrollListener {

	private final LeaderBoardFragment fragment;
	private final LeaderBoardOrder order;
	private Object requestedAfter;

	public LeaderBoardScrollListener(LeaderBoardFragment fragment, LeaderBoardOrder order) {
		this.fragment = fragment;
		this.order = order;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount) {
			return;
		}
		Object last = view.getItemAtPosition(totalItemCount - 1);
		if (!(last instanceof CurrentStandingModel) || last == requestedAfter) {
			return;
		}
		CurrentStandingModel row = (CurrentStandingModel) last;
		int page;
		int totalPages;
		try {
			page = Integer.parseInt(row.getPageNum());
			totalPages = Integer.parseInt(row.getTotalPages());
		} catch (NumberFormatException e) {
			return;
		}
		if (page < totalPages) {
			requestedAfter = last;
			fragment.getStandings(order, String.valueOf(page + 1));
		}
	}
}
