/*
 * One row in a contest's player list. The constructor inflates the player layout and looks up its
 * views once. setData fills the name, opponent line and stat line, and loads the player image
 * through ContestsHelper with this view's Handler. It then shows an add icon, or a remove icon
 * when ContestsHelper reports the player as already picked in the contest. A null player leaves
 * the row unchanged.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPlayer;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestTeam;
import com.brivovex.mobile.android.fantasy.bts.contest.section.IContestPlayersSection;
import com.brivovex.mobile.android.fantasy.bts.contest.util.ContestsHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;

public class ContestPlayerSectionView extends RelativeLayout implements IContestPlayersSection {

    protected static final String TAG = ContestPlayerSectionView.class.getSimpleName();
    private static final int HIDE_STATE_PICK = -1;
    private static final String EDIT_PICK = MessageUtil.getString("label_picks_edit");
    private static final String VIEW_PICK = MessageUtil.getString("label_picks_view");
    /**
     * These view references are resolved once in the constructor and reused on every setData call.
     */
    private View playerImageHolder;
    private ImageView playerImageView;
    private TextView batterNameView;
    private TextView batterMatchUpStatsView;
    private TextView batterStatsView;
    private View llStatePickView;
    private ImageView pickStateView;

    /**
     * Assigned through setContestPlayerPickItemListener.
     */
    private ContestPlayerPickItemListener mListener;

    /**
     * Passed to ContestsHelper for image loading.
     */
    Handler handler = new Handler();

    public ContestPlayerSectionView(Context context) {
        super(context);

        // Inflates into this view so that the lookups below search its own children.
        LayoutInflater.from(context).inflate(R.layout.view_contest_item_player_section, this);

        playerImageHolder = findViewById(R.id.player_image);
        playerImageView = (ImageView) findViewById(R.id.batterImage);
        batterNameView = (TextView)findViewById(R.id.player_name);
        batterMatchUpStatsView = (TextView)findViewById(R.id.player_matchup_stat);
        batterStatsView = (TextView)findViewById(R.id.player_stat);
        llStatePickView = findViewById(R.id.ll_pick_state);
        pickStateView = (ImageView)findViewById(R.id.iv_pick_state);
    }

    /**
     * Returns this so the listener can be chained onto construction.
     */
    public ContestPlayerSectionView setContestPlayerPickItemListener(ContestPlayerPickItemListener listener){
        this.mListener = listener;
        return this;
    }

    @Override
    public void setData(final Contest contest, final ContestPick pick, final ContestTeam team, final ContestPlayer player, final int position) {

        if(player != null) {
            batterNameView.setText(player.getPlayerName());
            batterMatchUpStatsView.setText(player.getPlayerListOppLine());
            batterStatsView.setText(player.getPlayerListStatLine());

            String playerId = player.getPlayerId();
            String playerImageUrl = player.getPlayerImageUrl();

            // Uses the ContestsHelper overload that takes no pick number.
            setPlayerImage(playerImageView, playerId, playerImageUrl, handler);

            // The icon reflects whether this player is already among the contest's picks: remove
            // when picked, add otherwise.
            if(!ContestsHelper.isContestPlayerAlreadyPicked(contest, player)) {
                pickStateView.setBackgroundResource(R.drawable.icn_add);
            }else{
                pickStateView.setBackgroundResource(R.drawable.ic_action_remove);
            }

        }
    }

    private void setPlayerImage(final ImageView batterImage, String playerId, String playerImage, Handler handler){
        ContestsHelper.setPlayerImage(batterImage,playerId,playerImage, handler);
    }

    /**
     * Callbacks for adding a player to a pick or removing one from it; each receives the contest,
     * the pick and the player.
     */
    public interface ContestPlayerPickItemListener {
        void onAddContestPlayer(final Contest contest, final ContestPick contestPick, final ContestPlayer player);
        void onRemoveContestPlayer(final Contest contest, final ContestPick contestPick, final ContestPlayer player);
    }

}
