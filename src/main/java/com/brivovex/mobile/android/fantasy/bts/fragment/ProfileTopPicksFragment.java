/*
 * Shows the top picks passed as a Parcelable list through ProfileTopPickListAdapter and titles the
 * inner action bar with the localized top-choices label. The host activity must be a BaseActivity,
 * because onCreateView casts getActivity() to reach configureInnerActionBar.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.BaseActivity;
import com.brivovex.mobile.android.fantasy.bts.adapter.ProfileTopPickListAdapter;
import com.brivovex.mobile.android.fantasy.bts.model.TopPickModel;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;

import java.util.ArrayList;

/**
 * All top picks of a profile: the batters picked most, with their pick record.
 */
public class ProfileTopPicksFragment extends BTSFragment {

	private static final String ARG_PICKS = "picks";

	public static ProfileTopPicksFragment newInstance(ArrayList<TopPickModel> picks) {
		ProfileTopPicksFragment fragment = new ProfileTopPicksFragment();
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
		activity.configureInnerActionBar(activity, MessageUtil.getString("label_profile_topchoices"), null, null);
		// A null list is not replaced here; it goes straight to the adapter.
		ArrayList<TopPickModel> picks = getArguments().getParcelableArrayList(ARG_PICKS);
		((ListView) view.findViewById(R.id.btslist)).setAdapter(new ProfileTopPickListAdapter(getActivity(),
				R.layout.row_profile_top_pick, R.id.player_name, picks));
		return view;
	}
}
