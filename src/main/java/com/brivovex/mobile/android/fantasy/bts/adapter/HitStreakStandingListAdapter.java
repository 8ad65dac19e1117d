/*
 * Fills hit-streak leaderboard rows from HitStreakStandingModel items. The row layout and its text
 * binding come from ArrayAdapter.getView, using the resource ids given to the constructor. Each
 * row then gets the player's name, streak, team and season, plus a placeholder image that is
 * replaced by the player's picture when an id is present.
 */
package com.brivovex.mobile.android.fantasy.bts.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.HitStreakStandingModel;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;

public class HitStreakStandingListAdapter extends ArrayAdapter<HitStreakStandingModel> {
	
	public static final String TAG = "StandingListAdapter";
	
	/**
	 * Created with the adapter, so it is bound to the looper of the thread that builds the
	 * adapter; it is handed to ImageHelper for image loads.
	 */
	private Handler _handler = new Handler();
	
	/**
	 * The resource and textViewResourceId are passed straight to ArrayAdapter, which inflates rows
	 * for super.getView.
	 */
	public HitStreakStandingListAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}
	
	/**
	 * Called by the adapter to set data on the view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// set this to be super
		View row = super.getView(position, convertView, parent);
		// The row comes from super.getView and may be recycled, so every field below is set again
		// on each call.
		ImageView playerImage = (ImageView) row.findViewById(R.id.leaderboard_playerimage);
		TextView playerName          = (TextView) row.findViewById(R.id.leaderboard_playername);
		TextView streak        = (TextView) row.findViewById(R.id.leaderboard_streak);
		TextView team = (TextView) row.findViewById(R.id.leaderboard_team);
		TextView season = (TextView) row.findViewById(R.id.leaderboard_season);

		final HitStreakStandingModel entry = getItem(position);
		
		playerName.setText(entry.getPlayerNameFirstLast());
		streak.setText(entry.getStreak());
		team.setText(entry.getTeamDisplayName());
		season.setText(entry.getSeason());
		String playerId = entry.getPlayerId();
		
		// Setting the placeholder first means a recycled row does not keep showing the previous
		// player's picture while a new image loads.
		playerImage.setImageDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.icon_make_pick));
		// The row position is stored under positionKey on the image view, and the same position is
		// also passed to ImageHelper.setImage.
		playerImage.setTag(R.string.positionKey, position);
		// if there is a playerid and it is valid, attempt to load and set a jpg
		if(playerId!=null && playerId.length() > 0) {
			// An empty or null player id skips the load, so the row keeps the placeholder.
			ImageHelper.setImage(playerImage, UrlHelper.getLeaderboardImageUrl(playerId), _handler, null, -1, null, position);
		}
		
		return(row);
	}
}
