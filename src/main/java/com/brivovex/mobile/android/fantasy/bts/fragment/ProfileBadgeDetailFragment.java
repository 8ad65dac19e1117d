/*
 * Shows one badge that arrives as a Parcelable argument: its title, its description, its earned
 * timestamp text and its image. The image goes through ImageHelper with this fragment's Handler.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.BadgeModel;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;

/**
 * One badge: its image, title, description and the date it was last earned.
 */
public class ProfileBadgeDetailFragment extends BTSFragment {

	private static final String ARG_BADGE = "badge";

	/**
	 * new Handler() binds to the Looper of the thread that constructs the fragment, normally the
	 * main thread. ImageHelper receives it on each call.
	 */
	private Handler handler = new Handler();

	public static ProfileBadgeDetailFragment newInstance(BadgeModel badge) {
		ProfileBadgeDetailFragment fragment = new ProfileBadgeDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_BADGE, badge);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's layout params are not resolved against
		// any container.
		View view = inflater.inflate(R.layout.fragment_profile_badge_detail, null);
		BadgeModel badge = getArguments().getParcelable(ARG_BADGE);
		((TextView) view.findViewById(R.id.award_title)).setText(badge.getTitle());
		((TextView) view.findViewById(R.id.award_description)).setText(badge.getDescription());
		((TextView) view.findViewById(R.id.award_earned)).setText(badge.getEarned_ts());
		// The URL is passed as it is; ImageHelper decides how to handle a missing value.
		ImageHelper.setImage((ImageView) view.findViewById(R.id.award_image), badge.getUrl(), handler);
		return view;
	}
}
