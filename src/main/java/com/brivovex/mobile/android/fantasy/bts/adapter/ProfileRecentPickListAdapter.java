/*
 * Renders one row per day of recent picks: the month and day from the game date, the running
 * streak, and up to two pick sub-rows, the second set below a divider. getView hides both sub-rows
 * and the divider, then passes each RecentPickGameModel and its sub-row to populateRow.
 * populateRow colours the hits/at-bats overlay by the pick's status and shows a streak message
 * block for saves and for a push with no at-bats. Player images load through PlayerImageView and
 * ImageHelper with the adapter's Handler.
 */
package com.brivovex.mobile.android.fantasy.bts.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.RecentPickGameModel;
import com.brivovex.mobile.android.fantasy.bts.model.RecentPickModel;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.view.PlayerImageView;

import java.util.List;

/**
 * Adapter for the main Profile/Recent Picks list in the Profile View
 * Each row in the list represents a single Day
 * 4 States are supported Sponsored Save, Normal Save, Pick Success and Failure (eliminated)
 * 2 Rows are supported in each Day (MAIN_ROW and DOUBLE_DOWN_ROW)
 */
public class ProfileRecentPickListAdapter extends ArrayAdapter<RecentPickModel> {

    private static final String TAG = "ProfileRecentPicksListAdapter";
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the adapter; it is passed to every image load in populateRow.
     */
    private Handler _handler = new Handler();

    public ProfileRecentPickListAdapter(Context context, int resource, int textViewResourceId, List<RecentPickModel> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates or reuses the row; every sub-view is looked up again on each call
        // because no holder is kept.
        View row = super.getView(position, convertView, parent);
        View main_row = row.findViewById(R.id.main_row);
        View double_down_row = row.findViewById(R.id.double_down_row);
        TextView month = (TextView) row.findViewById(R.id.pick_month);
        TextView date = (TextView) row.findViewById(R.id.pick_date);
        View pick_subrow_divider = row.findViewById(R.id.pick_subrow_divider);
        TextView pick_runningStreak = (TextView) row.findViewById(R.id.pick_runningStreak);

        //reset the rows
        main_row.setVisibility(View.GONE);
        // The reset is needed because recycled rows keep their old visibility; a day with zero
        // games, or with more than two, leaves both sub-rows and the divider hidden.
        double_down_row.setVisibility(View.GONE);
        pick_subrow_divider.setVisibility(View.GONE);

        RecentPickModel pickModel = getItem(position);
        // The stored game date is parsed with the same input pattern twice: "MMM" yields the short
        // month name and "d" yields the day without a leading zero, so day 7 shows as "7".
        String tmpMon =  BTSUtil.format(pickModel.getGameDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM");
        String tmpDay =  BTSUtil.format(pickModel.getGameDate(), "yyyy-MM-dd'T'HH:mm:ss", "d");
        month.setText(tmpMon);
        date.setText(tmpDay);
        pick_runningStreak.setText(pickModel.getStreak());

        List<RecentPickGameModel> games = pickModel.getGames();
        // At most two games per day are drawn; the first always goes to the main row and the
        // second, when present, to the double-down row below the divider.
        if (games.size() == 1) {
            populateRow(pickModel, games.get(0), main_row);
        } else if (games.size() == 2) {
            populateRow(pickModel, games.get(0), main_row);
            pick_subrow_divider.setVisibility(View.VISIBLE);
            populateRow(pickModel, games.get(1), double_down_row);
        }

        return row;
    }

    /**
     * Fills one sub-row: the overlay colour and hits/at-bats text by status, then the player name,
     * opponent descriptor and image, then the streak container.
     */
    private void populateRow(RecentPickModel pickModel, RecentPickGameModel gameModel, View rowView) {
        PlayerImageView image = (PlayerImageView) rowView.findViewById(R.id.pick_image);
        TextView upperText = (TextView) rowView.findViewById(R.id.pick_upperText);
        TextView lowerText = (TextView) rowView.findViewById(R.id.pick_lowerText);
        TextView batterTextOverlay = (TextView) rowView.findViewById(R.id.pick_batterOverlayText);
        LinearLayout batterOverlayBg = (LinearLayout) rowView.findViewById(R.id.pick_batterOverlayBg);
        batterTextOverlay.setVisibility(View.VISIBLE);
        // These checks ignore case, apart from the exact "sponsorSave"; each recognised status
        // picks its own background and fills the same template with hits then at-bats. For
        // example, a success with 2 hits in 4 at-bats gets the green background and that template
        // with 2 and 4. Any other status hides the overlay text.
        if (gameModel.getStatus().equalsIgnoreCase("push")) {
            batterOverlayBg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_blue_background));
            batterTextOverlay.setText(String.format(MessageUtil.getString("label_profile_recent_pick_text"),
                    gameModel.getHits(), gameModel.getAtBats()));
        } else if (gameModel.getStatus().equals("sponsorSave") || gameModel.getStatus().equalsIgnoreCase("Save")) {
            batterOverlayBg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_sponsorer_background));
            batterTextOverlay.setText(String.format(MessageUtil.getString("label_profile_recent_pick_text"),
                    gameModel.getHits(), gameModel.getAtBats()));
        } else if (gameModel.getStatus().equalsIgnoreCase("fail")) {
            batterOverlayBg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_red_background));
            batterTextOverlay.setText(String.format(MessageUtil.getString("label_profile_recent_pick_text"),
                    gameModel.getHits(), gameModel.getAtBats()));
        } else if (gameModel.getStatus().equalsIgnoreCase("success")) {
            batterOverlayBg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_green_background));
            batterTextOverlay.setText(String.format(MessageUtil.getString("label_profile_recent_pick_text"),
                    gameModel.getHits(), gameModel.getAtBats()));
        } else {
            batterTextOverlay.setVisibility(View.GONE);
        }
        // The sub-row becomes visible only here, after getView hid it, so a sub-row with no game
        // stays hidden.
        rowView.setVisibility(View.VISIBLE);
        upperText.setText(gameModel.getPlayerName());
        lowerText.setText(gameModel.getOppTeamDescriptor());
        image.setPlayerId(gameModel.getPlayerId(), _handler);

        //Zero out the streak container
        View streak_container = rowView.findViewById(R.id.pick_streak_cont);
        ImageView streak_logo = (ImageView) streak_container.findViewById(R.id.cont_logo);
        //Hide the mulligan/continuation icon by default
        if (streak_logo != null) {
            streak_logo.setVisibility(View.GONE);
        }

        // These checks are case-sensitive, unlike the overlay checks above: "SAVE" and
        // "sponsorSave" show the mulligan block, while a status such as "Save" gets the sponsor
        // overlay but no block.
        if ("SAVE".equals(gameModel.getStatus()) || "sponsorSave".equals(gameModel.getStatus())) {
            //we are a save activate Mulligan skin
            streak_container.setVisibility(View.VISIBLE);
            TextView cont_title = (TextView) streak_container.findViewById(R.id.cont_title);
            TextView cont_message = (TextView) streak_container.findViewById(R.id.cont_message);
            streak_logo.setVisibility(View.VISIBLE);
            // The mulligan icon comes from ExtrasHelper's cached copy for this context and loads
            // through the shared Handler.
            ImageHelper.setImage(streak_logo, ExtrasHelper.getCachedMulliganIcon(getContext()), _handler);
            // A recycled row may still have the push day's black title; the message keeps the
            // default colours.
            cont_title.setTextColor(cont_message.getTextColors());
            cont_title.setText(MessageUtil.getString("label_picks_mulligan"));
            cont_message.setText(MessageUtil.getString("label_picks_mulligan_continue"));
        } else if ("PUSH".equals(gameModel.getStatus())
                   && gameModel.getAtBats().equals("0")) {
            // Reached only for a status of exactly "PUSH" whose at-bats string is "0"; a push with
            // "1" falls through to the else branch and hides the container.
            TextView cont_title = (TextView) streak_container.findViewById(R.id.cont_title);
            TextView cont_message = (TextView) streak_container.findViewById(R.id.cont_message);
            streak_container.setVisibility(View.VISIBLE);
            streak_logo.setVisibility(View.GONE);
            // Only this branch sets the title colour to black; the logo stays hidden because a
            // no-at-bat day shows no mulligan image.
            cont_title.setTextColor(BTSApplication.getInstance().getResources().getColor(R.color.black));
            cont_title.setText(MessageUtil.getString("label_picks_noatbat"));
            cont_message.setText(MessageUtil.getString("label_picks_noatbat_continue"));
        } else {
            // Hiding the container for every other status keeps a recycled row's old title and
            // message from showing.
            streak_container.setVisibility(View.GONE);
        }

    }
}
