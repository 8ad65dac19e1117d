package com.brivovex.mobile.android.fantasy.bts.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.TopPickModel;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.view.PlayerImageView;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * A list of the top picks associated with the current logged in player's profile.
 * Each row shows the picked player, the pick success record and the number of times selected.
 */
public class ProfileTopPickListAdapter extends ArrayAdapter<TopPickModel> {

    private static final String TAG = "ProfileTopPicksListAdapter";
    /**
     * Bound to the looper of the thread that constructs the adapter. It is shared by all row image
     * loads.
     */
    private Handler _handler = new Handler();

    public ProfileTopPickListAdapter(Context context, int resource, int textViewResourceId, List<TopPickModel> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Hydrates each Top Pick
     * @param position The current iteration index of the list elements
     * @param convertView The recycled list element
     * @param parent The container view
     * @return The View that hosts the information associated with the Top Pick
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so fields are rewritten on each call. With no pick average the
        // summary stays empty.
        View row = super.getView(position, convertView, parent);
        PlayerImageView player_image = (PlayerImageView) row.findViewById(R.id.player_image);
        TextView player_name = (TextView) row.findViewById(R.id.player_name);
        TextView player_pick_stats = (TextView) row.findViewById(R.id.player_pick_stat_1);
        TextView player_times_picked = (TextView)row.findViewById(R.id.player_times_picked);
        TopPickModel topPick = getItem(position);
        String pickSummary = "";
        if (topPick.pickAvg() != null && topPick.pickAvg().length() > 0) {
            try {
                float tmpF = Float.parseFloat(topPick.pickAvg());
                // "#.000" drops the leading zero and keeps three decimals: 0.35 shows as ".350", 1
                // shows as "1.000".
                DecimalFormat df = new DecimalFormat("#.000");
                pickSummary = String.format(MessageUtil.getString("label_profile_top_picks"), topPick.getPickSuccess(), topPick.getPickTotal(), df.format(tmpF));
            } catch (NumberFormatException nfe) {
                //graceful failure mode
                LogHelper.e(TAG, "Error formatting pick avg");
                // An unparsable average still shows the success and total counts, with the average
                // left blank.
                pickSummary = String.format(MessageUtil.getString("label_profile_top_picks"), topPick.getPickSuccess(), topPick.getPickTotal(), "");

            }

        }
        String pickPlayerId = topPick.getPlayerId();
        if (pickPlayerId != null && pickPlayerId.length() > 0) {

            player_image.setPlayerId(pickPlayerId, _handler);
        }
        player_name.setText(topPick.getPlayerName());
        player_pick_stats.setText(pickSummary);
        player_times_picked.setText(topPick.getTimesSelected());
        return row;
    }
}
