/*
 * Holds the text and image views of one player row. The constructor passes itself and the row's
 * view to ButterKnife, which fills each @Bind field from the view with that id.
 */
package com.brivovex.mobile.android.fantasy.bts.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivovex.mobile.android.fantasy.bts.R;

public class PlayerViewHolder {

    @Bind(R.id.player_locktime)
    public TextView lockTimeView;

    @Bind(R.id.rightArrowView)
    public ImageView moreImageView;

    @Bind(R.id.batterImage)
    public ImageView playerImage;

    @Bind(R.id.player_name)
    public TextView batterNameTextView;

    @Bind(R.id.player_matchup_stat)
    public TextView batterMatchupStats;

    @Bind(R.id.player_stat)
    public TextView batterStats;

    @Bind(R.id.player_doubleheader)
    public TextView doubleHeader;

    /**
     * Every field stays null until this bind runs. The view passed in must contain all seven ids.
     */
    public PlayerViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
