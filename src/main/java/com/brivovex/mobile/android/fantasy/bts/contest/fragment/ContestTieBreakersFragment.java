/*
 * Shows a form where the user enters two numeric tiebreaker values for one contest, then writes
 * them back to saved storage. newInstance puts the contest and the pick list into the arguments
 * Bundle. onActivityCreated reads them back, and setData, reached through fetchData and run again
 * on every resume, fills the labels and any values already picked. Pressing submit runs
 * updateTieBreakerList, which validates both fields, updates the two picks, saves them as the
 * tiebreaker list and copies them into the saved contest pick list. The TiebreakerListener is told
 * only when all of that succeeds.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.util.ContestsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class ContestTieBreakersFragment extends ContestsBaseFragment {
	
	private Contest mContest;
	private ContestPickListFragment.TiebreakerListener mTiebreakerListener;
	private ContestsDisplayFragmentListener mContestsDisplayFragmentListener;
	/**
	 * Empty until onActivityCreated replaces it with the list from the arguments; index 0 backs
	 * the first label and field, index 1 the second.
	 */
	private List<ContestPick> mTiebreakerList = Collections.emptyList();
	private TextView tiebreakerView1;
	private TextView tiebreakerView2;
	private EditText editText1;
	private EditText editText2;
	private Button submitButton;
	
	private View.OnClickListener onSubmit = new View.OnClickListener() {
		public void onClick(View v) {
			// A failed check returns false and leaves the error showing on its field, so the
			// listener is only called after a successful validation and save.
			boolean listupdated = updateTieBreakerList();
			if (listupdated && ContestTieBreakersFragment.this.mTiebreakerListener != null) {
				ContestTieBreakersFragment.this.mTiebreakerListener.onTieBreakSubmitted();
			}
		}
	};

	/**
	 * Checks the fields in order and stops at the first problem, so each press sets at most one
	 * error; for "" and "5" only the first field is flagged. Emptiness is tested before
	 * isDigitsOnly because TextUtils.isDigitsOnly accepts an empty string. Digits only means "-3"
	 * and "1.5" are rejected. Requires mTiebreakerList to hold at least two picks.
	 */
	private boolean updateTieBreakerList() {
		boolean success = false;
		String val1 = editText1.getText().toString();
		String val2 = editText2.getText().toString();
		if (TextUtils.isEmpty(val1)) {
			editText1.setError("Required Field");
		}else if(!TextUtils.isDigitsOnly(val1)) {
			editText1.setError("Tiebreaker must be a number");
		}else if(TextUtils.isEmpty(val2)) {
			editText2.setError("Required Field");
		}else if(!TextUtils.isDigitsOnly(val2)) {
			editText2.setError("Tiebreaker must be a number");
		}else {
			ContestPick pick1 = mTiebreakerList.get(0);
			ContestPick pick2 = mTiebreakerList.get(1);
			pick1.setPickValue(val1);
			pick1.setPicked(true);
			pick2.setPickValue(val2);
			pick2.setPicked(true);
			// Runs before the try block, so the tiebreaker list stays saved even if loading the
			// full pick list then throws and the method returns false.
			ContestsHelper.saveTieBreakerList(mContest,mTiebreakerList);
			try {
				List<ContestPick> contestlist = ContestsHelper.getSavedContestPickList(mContest);
				for(ContestPick picks:contestlist) {
					// Saved picks are matched to the tiebreakers by paramId, ignoring case, so
					// "ABC" matches "abc"; entries that match neither keep their old values.
					if(picks.getParamId().compareToIgnoreCase(pick1.getParamId()) == 0) {
						picks.setPicked(true);
						picks.setPickValue(val1);
					}else if(picks.getParamId().compareToIgnoreCase(pick2.getParamId()) == 0) {
						picks.setPickValue(val2);
						picks.setPicked(true);
					}
				}
				ContestsHelper.saveContestPickList(mContest,contestlist);
				success = true;
			} catch (JSONException e) {
				e.printStackTrace();
				success = false;
			}
		}
		return success;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
		tiebreakerView1 = (TextView)view.findViewById(R.id.tiebreaker_view1);
		tiebreakerView2 = (TextView)view.findViewById(R.id.tiebreaker_view2);
		editText1 = (EditText)view.findViewById(R.id.tiebreaker_editview1);
		editText2 = (EditText)view.findViewById(R.id.tiebreaker_editview2);
		submitButton = (Button)view.findViewById(R.id.tiebreaker_submitview);
		submitButton.setOnClickListener(onSubmit);
		//intercept touch events from the views below
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//disable touch event, so that views at the bottom, wont get the clicks
				return true;
			}
		});
		return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keys must match those written by newInstance, and the fragment must have been given
        // arguments or getArguments() returns null.
        mContest = (Contest) getArguments().getSerializable("contest_key");
        mTiebreakerList = (List<ContestPick>) getArguments().getSerializable("contest_tiebreaker_pick_key");
        // fetchData writes into views found in onCreateView and reads the list assigned just
        // above, so it must come after both.
        fetchData();
        invalidateOptionsMenu();
        setUpActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills from the argument list on each resume, so an unsubmitted edit is replaced by the
        // stored pick value whenever that value is non-empty.
        fetchData();
    }

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		setUpActionBar();
		super.onPrepareOptionsMenu(menu);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes every existing menu item before delegating to super.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * These four state hooks are left empty, so this form shows no loading, no-data or error
	 * state.
	 */
	protected void showLoadingProgress() {
		
	}
	
	protected void hideLoadingProgress() {
		
	}
	
	protected void showNoDataView() {

	}

	protected void showErrorView() {

	}
	
    protected int getLayoutId() {
        return R.layout.fragment_contest_tiebreakers;
    }
    
    /**
     * No request is made; the data already arrived in the arguments, so fetching only redraws it.
     */
    protected void fetchData() {
		setData();
    }

	private void setData() {
		// An empty list leaves the views untouched, and a non-empty one must hold at least two
		// picks. A stored value is written into its field only when non-empty, so a blank pick
		// keeps whatever the field already shows.
		if(mTiebreakerList.size() != 0) {
			ContestPick pick1 = mTiebreakerList.get(0);
			ContestPick pick2 = mTiebreakerList.get(1);
			if(pick1 != null) {
				tiebreakerView1.setText(pick1.getPickDescriptorLine());
				if(!TextUtils.isEmpty(pick1.getPickValue())) {
					editText1.setText(pick1.getPickValue());
				}
			}
			if(pick2 != null) {
				tiebreakerView2.setText(pick2.getPickDescriptorLine());
				if(!TextUtils.isEmpty(pick2.getPickValue())) {
					editText2.setText(pick2.getPickValue());
				}
			}
		}
	}

	protected void setUpActionBar() {
		// Skipped while detached, because the action bar belongs to the host activity.
		if (isAdded()) {
			ActionBar actionBar = getActionBar();
			actionBar.setTitle("Tiebreakers");
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}
	
    public static ContestTieBreakersFragment newInstance(Contest contest, List<ContestPick> tiebreakerList) {
        ContestTieBreakersFragment fragment = new ContestTieBreakersFragment();
        Bundle args = new Bundle();
        args.putSerializable("contest_key", contest);
        // The cast requires callers to pass an ArrayList; any other List type throws
        // ClassCastException here.
        args.putSerializable("contest_tiebreaker_pick_key", (ArrayList<ContestPick>) tiebreakerList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both setters return this so they can be chained after newInstance.
     */
    public ContestTieBreakersFragment setContestsDisplayFragmentListener(ContestsDisplayFragmentListener
    		contestsDisplayFragmentListener) {
    	mContestsDisplayFragmentListener = contestsDisplayFragmentListener;
    	return this;
    }
    
    public ContestTieBreakersFragment setTiebreakerListener(ContestPickListFragment.TiebreakerListener listener) {
    	mTiebreakerListener = listener;
    	return this;
    }
}
