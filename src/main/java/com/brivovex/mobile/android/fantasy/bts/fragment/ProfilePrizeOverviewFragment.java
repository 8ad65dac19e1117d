/*
 * Lists the prizes passed in as a Parcelable list, each row showing a title and the prize's media
 * image. Tapping a row opens WebViewActivity on a prize detail URL built from the prize id and
 * from the signed-in identity's id, URL-encoded fingerprint and profile guid. The activity is
 * started with request code AchievementsActivity.DISPLAY_PRIZE_DETAIL so the code that handles
 * results can tell this return apart. This list sets no empty-view text.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.content.Intent;
import android.net.Uri;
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
import com.brivovex.mobile.android.fantasy.bts.activity.AchievementsActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.WebViewActivity;
import com.brivovex.mobile.android.fantasy.bts.model.PrizeModel;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;

import java.util.ArrayList;

/**
 * The signed-in player's prizes. A prize opens its detail page (where it is claimed); the host
 * refreshes the points when that page returns.
 */
public class ProfilePrizeOverviewFragment extends BTSFragment {

	private static final String ARG_PRIZES = "prizes";

	private Handler handler = new Handler();

	public static ProfilePrizeOverviewFragment newInstance(ArrayList<PrizeModel> prizes) {
		ProfilePrizeOverviewFragment fragment = new ProfilePrizeOverviewFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList(ARG_PRIZES, prizes);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_list, null);
		// Null when newInstance was given a null list; the adapter swaps in an empty list.
		ArrayList<PrizeModel> prizes = getArguments().getParcelableArrayList(ARG_PRIZES);
		ListView listView = (ListView) view.findViewById(R.id.btslist);
		// award_title is the TextView ArrayAdapter fills with toString(); getView then replaces
		// that text with the prize title.
		listView.setAdapter(new ArrayAdapter<PrizeModel>(getActivity(), R.layout.row_profile_award, R.id.award_title,
				prizes == null ? new ArrayList<PrizeModel>() : prizes) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				PrizeModel prize = getItem(position);
				((TextView) row.findViewById(R.id.award_title)).setText(prize.getTitle());
				// This uses the prize's media URL, set fresh on every call because rows are
				// recycled.
				ImageHelper.setImage((ImageView) row.findViewById(R.id.award_image), prize.getMedia_url(), handler);
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The clicked item is taken from the adapter's own list, so it is the same
				// PrizeModel shown in the row.
				showPrizeDetail((PrizeModel) parent.getItemAtPosition(position));
			}
		});
		return view;
	}

	private void showPrizeDetail(PrizeModel prize) {
		// The primary identity must be a UserIdentity, or the cast throws ClassCastException.
		UserIdentity identity = (UserIdentity) IdentityManager.getInstance().getPrimaryIdentity();
		// With no signed-in identity the tap does nothing and no message is shown.
		if (identity == null) {
			return;
		}
		// The guid comes from the profile that ProfileManager holds for this identity.
		String guid = ProfileManager.getInstance().getProfile(identity).getGuid();
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", UrlHelper.getPrizeDetailWebUrl(prize.getId(), identity.getId(),
				Uri.encode(identity.getFingerprint()), guid));
		// WebViewActivity receives the prize title as a title extra next to the URL.
		intent.putExtra("title", prize.getTitle());
		// Starting from the fragment sends the result to this fragment's onActivityResult, tagged
		// with DISPLAY_PRIZE_DETAIL.
		startActivityForResult(intent, AchievementsActivity.DISPLAY_PRIZE_DETAIL);
	}
}
