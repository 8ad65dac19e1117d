/*
 * Lists the badges passed in as a Parcelable list. Each row shows a title and an image, and a
 * localized message appears when there are no badges. Tapping a row starts BadgeDetailActivity for
 * that badge through startActivityForResult with request code 0, so the result arrives back
 * through this fragment's onActivityResult.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.BadgeDetailActivity;
import com.brivovex.mobile.android.fantasy.bts.model.BadgeModel;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;

import java.util.ArrayList;

/**
 * All badges of a profile. A badge opens its detail screen; the host hears when it comes back.
 */
public class ProfileBadgeOverviewFragment extends BTSFragment {

	private static final String ARG_BADGES = "badges";

	/**
	 * A single Handler is shared by every row's image load and is bound to the thread that created
	 * the fragment.
	 */
	private Handler handler = new Handler();

	public static ProfileBadgeOverviewFragment newInstance(ArrayList<BadgeModel> badges) {
		ProfileBadgeOverviewFragment fragment = new ProfileBadgeOverviewFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList(ARG_BADGES, badges);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_list, null);
		// Null when newInstance was given a null list; the adapter below covers that case.
		ArrayList<BadgeModel> badges = getArguments().getParcelableArrayList(ARG_BADGES);
		ListView listView = (ListView) view.findViewById(R.id.btslist);
		TextView emptyText = (TextView) view.findViewById(R.id.emptyText);
		emptyText.setText(MessageUtil.getString("label_profile_no_badges"));
		// The ListView shows this text whenever the adapter has no items, including when the
		// argument list was null.
		listView.setEmptyView(emptyText);
		// A null list is replaced with an empty one, because ArrayAdapter reads its backing list
		// for the count. The award_title id tells ArrayAdapter which TextView to fill with the
		// item's toString().
		listView.setAdapter(new ArrayAdapter<BadgeModel>(getActivity(), R.layout.row_profile_award, R.id.award_title,
				badges == null ? new ArrayList<BadgeModel>() : badges) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView reuses convertView when there is one and fills award_title from
				// toString(). The next line overwrites that text with the badge title.
				View row = super.getView(position, convertView, parent);
				BadgeModel badge = getItem(position);
				((TextView) row.findViewById(R.id.award_title)).setText(badge.getTitle());
				// Rows are recycled, so the image is set again on every call for the badge at this
				// position.
				ImageHelper.setImage((ImageView) row.findViewById(R.id.award_image), badge.getUrl(), handler);
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				BadgeModel badge = (BadgeModel) parent.getItemAtPosition(position);
				// Request code 0 is the only code this fragment uses for the badge detail screen.
				startActivityForResult(BadgeDetailActivity.newInstance(getActivity(), badge), 0);
			}
		});
		return view;
	}
}
