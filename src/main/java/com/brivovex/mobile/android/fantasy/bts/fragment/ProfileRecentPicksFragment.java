/*
 * Shows the recent picks passed as a Parcelable list through ProfileRecentPickListAdapter and
 * titles the inner action bar with the localized recent-picks label. The host activity must be a
 * BaseActivity, because onCreateView casts getActivity() to reach configureInnerActionBar.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.BaseActivity;
import com.brivovex.mobile.android.fantasy.bts.adapter.ProfileRecentPickListAdapter;
import com.brivovex.mobile.android.fantasy.bts.model.RecentPickModel;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;

import java.util.ArrayList;

/**
 * All recent picks of a profile, one row per day.
 */
public class ProfileRecentPicksFragment extends BTSFragment {

	private static final String ARG_PICKS = "picks";

	public static ProfileRecentPicksFragment newInstance(ArrayList<RecentPickModel> picks) {
		ProfileRecentPicksFragment fragment = new ProfileRecentPicksFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList(ARG_PICKS, picks);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_list, null);
		// Throws ClassCastException if the hosting activity does not extend BaseActivity.
		BaseActivity activity = (BaseActivity) getActivity();
		// The title is set again each time the view is created; the last two arguments are passed
		// as null.
		activity.configureInnerActionBar(activity, MessageUtil.getString("label_profile_recentpick"), null, null);
		// Unlike the badge and prize lists, a null list is not replaced here; it goes straight to
		// the adapter.
		ArrayList<RecentPickModel> picks = getArguments().getParcelableArrayList(ARG_PICKS);
		((ListView) view.findViewById(R.id.btslist)).setAdapter(new ProfileRecentPickListAdapter(getActivity(),
				R.layout.row_profile_recent_pick, R.id.pick_month, picks));
		return view;
	}
}
