/*
 * Fills all-time leaderboard rows: each getView lets ArrayAdapter inflate or reuse the row, then
 * writes the nickname, streak, formatted broken date and broken-by name from the model at that
 * position, and hides the player image on every row.
 */
package com.brivovex.mobile.android.fantasy.bts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.AllTimeStandingModel;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;

public class AllTimeStandingListAdapter extends ArrayAdapter<AllTimeStandingModel>
{
  public static final String TAG = "StandingListAdapter";

  public AllTimeStandingListAdapter(Context context, int resource, int textViewResourceId)
  {
    super(context, resource, textViewResourceId);
  }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The superclass inflates the row from the constructor's resource when convertView is null
        // and fills its text view from the item, and the lines below overwrite the fields. Child
        // views are looked up on every call because no holder is cached.
        View v = super.getView(position, convertView, parent);
        ImageView playerImage = (ImageView) v.findViewById(R.id.leaderboard_playerimage);
        TextView playerName = (TextView) v.findViewById(R.id.leaderboard_playername);
        TextView streak = (TextView) v.findViewById(R.id.leaderboard_streak);
        TextView date = (TextView) v.findViewById(R.id.leaderboard_brokenDate);
        TextView brokenBy = (TextView) v.findViewById(R.id.leaderboard_brokenBy);

        AllTimeStandingModel currentRow = getItem(position);
        playerImage.setVisibility(View.GONE);
        playerName.setText(currentRow.getNickName());
        streak.setText(currentRow.getStreak());
        // The raw broken date from the model is turned into display text by BTSUtil.
        date.setText(BTSUtil.formatLeaderBoardLastPickDate(currentRow.getBrokenDate()));
        brokenBy.setText(currentRow.getBrokenByFirstLast());

        return v;
    }
}
