/*
 * Adds a clickable custom view at the end of the support action bar for list fragments.
 * onCreateView inflates the subclass's layout and sends its clicks to onActionBarItemClicked.
 * setUpActionBar installs that view, so it has to run after onCreateView.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ContestsBaseListCustomABFragment extends ContestsBaseListFragment {
	protected View mActionBarView = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so the explicit LayoutParams in setUpActionBar decide its
		// width, height and end alignment.
		mActionBarView = inflater.inflate(getActionBarLayoutId(), null);
		mActionBarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContestsBaseListCustomABFragment.this.onActionBarItemClicked();
			}
		});
		return result;
	}
	
	@Override
	protected void setUpActionBar() {
		if (isAdded() && mContestsActivity != null) {
			ActionBar.LayoutParams params =
					new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
											   ActionBar.LayoutParams.MATCH_PARENT,
											   Gravity.END);
			mContestsActivity.getSupportActionBar().setCustomView(mActionBarView, params);
			// The mask argument changes only the show-custom flag and leaves the other display
			// options as they were.
			mContestsActivity.getSupportActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}

	protected abstract int getActionBarLayoutId();
	protected abstract void onActionBarItemClicked();
}
