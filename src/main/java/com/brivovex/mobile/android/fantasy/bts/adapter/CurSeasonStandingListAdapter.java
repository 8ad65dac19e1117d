/*
 * Binds current-season leaderboard rows with rank, user name, a streak value picked by the
 * LeaderBoardOrder given at construction, and a player image. Rows are recycled through a
 * ViewHolder stored as the row's tag. Each bind first shows the generic drawable and then asks
 * ImageHelper to load a picture URL chosen from the model, passing this adapter's Handler.
 */
package com.brivovex.mobile.android.fantasy.bts.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.CurrentStandingModel;
import com.brivovex.mobile.android.fantasy.bts.model.LeaderBoardOrder;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

public class CurSeasonStandingListAdapter extends ArrayAdapter<CurrentStandingModel>
{
  public static final String TAG = "CurSeasonStandingListAdapter";
  /**
   * Created on the thread that builds the adapter and passed to every ImageHelper.setImage call.
   */
  public Handler handler = new Handler();
  /**
   * Decides which streak the third column shows, so the same row layout serves different
   * leaderboard orderings.
   */
  private final LeaderBoardOrder order;

  public CurSeasonStandingListAdapter(Context context, @LayoutRes int resource, @IdRes int textViewResourceId, LeaderBoardOrder order)
  {
    super(context, resource, textViewResourceId);
    this.order = order;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    final ViewHolder holder;
    if (convertView == null)
    {
      // Passing null makes the superclass inflate a fresh row from the constructor's resource. The
      // holder is created only here, so a recycled view's tag is always a ViewHolder.
      convertView = super.getView(position, null, parent);
      LogHelper.d(TAG, "convertview is null");
      holder = new ViewHolder();
      holder.playerImage = (ImageView) convertView.findViewById(R.id.leaderboard_playerimage);
      holder.playerRank = (TextView) convertView.findViewById(R.id.leaderboard_rank);
      holder.playerName = (TextView) convertView.findViewById(R.id.leaderboard_playername);
      holder.Streak = (TextView) convertView.findViewById(R.id.leaderboard_streak);

      holder.playerImage.setImageDrawable(null);

      convertView.setTag(holder);
    }
    else
    {
      LogHelper.d(TAG, "convertview is NOT null");
      holder = (ViewHolder) convertView.getTag();
      holder.playerImage.setImageResource(R.drawable.generic);
    }

     // Every bind resets the image to the generic drawable, so a recycled row does not show the
     // previous player's picture while the new one loads; the tag records which position this
     // image view now shows.
     holder.playerImage.setImageResource(R.drawable.generic);
     holder.playerImage.setTag(R.string.positionKey, position);

    CurrentStandingModel currentRow = getItem(position);

    String avatar = currentRow.getAvatar();
    String fbId = currentRow.getFbUserId();
    String fbUrl;
    // The fbId URL is used when fbId is non-empty and not "-1", a non-blank avatar URL is used
    // otherwise, and failing both the generic drawable stays. For example, fbId "-1" with avatar "
    // " keeps the generic image.
    if (!TextUtils.isEmpty(fbId) && !fbId.equalsIgnoreCase("-1"))
    {
      fbUrl = UrlHelper.getFBImageUrl(fbId);
      ImageHelper.setImage(holder.playerImage, fbUrl, handler, null, -1, null, position);
    }
    else
    {
      if (avatar != null && avatar.trim().length() > 0)
      {
        ImageHelper.setImage(holder.playerImage, avatar, handler, null, -1, null, position);
      }
    }

    holder.playerRank.setText(currentRow.getRank());
    holder.playerName.setText(currentRow.getUserName());
    holder.Streak.setText(this.order.getStreakValue(currentRow));

    return convertView;
  }
  /**
   * Caches the row's child views, so findViewById runs only when a row is first inflated.
   */
  class ViewHolder
  {
    ImageView playerImage;
    TextView playerName;
    TextView playerRank;
    TextView Streak;
  }
}
