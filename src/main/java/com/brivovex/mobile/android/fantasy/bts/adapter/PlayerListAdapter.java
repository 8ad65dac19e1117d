/*
 * Binds each GameModel of a team's batters to a make-a-pick row held in a PlayerViewHolder,
 * showing the name, mugshot, season line, matchup line, lock time and a doubleheader tag. getView
 * builds or reuses the row, then calls three formatters that turn the model into text using label
 * templates read once from MessageUtil. Taps on the row and on its more image go to the
 * PlayerListListener given at construction, and each tap carries the GameModel bound at that
 * moment. Mugshots load through ImageHelper with a Handler on the main looper.
 */
package com.brivovex.mobile.android.fantasy.bts.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.adapter.viewholder.PlayerViewHolder;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.interfaces.PlayerListListener;
import com.brivovex.mobile.android.fantasy.bts.model.BatterModel;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

/**
 * This adapter supports the row display of batter player as a list for any given team's list of players
 * @see TeamListAdapter
 */
public class PlayerListAdapter extends ArrayAdapter<GameModel> {
    private static final String TAG = "PlayerListAdapter";
    /**
     * The label templates are fetched from MessageUtil once, when the class is loaded, so every
     * row and every adapter instance shares the same strings for the life of the process.
     */
    private static final String LABEL_MAKEPICK_VERSUSSTAT = MessageUtil.getString("label_makepick_versusstat");
    private static final String LABEL_MAKEPICK_VERSUSSTAT_2 = MessageUtil.getString("label_makepick_versusstat2");
    private static final String LABEL_MAKEPICK_ATHOMEIND = MessageUtil.getString("label_makepick_athomeind");
    private static final String LABEL_MAKEPICK_AWAYIND = MessageUtil.getString("label_makepick_awayind");
    private static final String LABEL_MAKEPICK_DEFAULTERA = MessageUtil.getString("label_makepick_defaultera");
    private static final String LABEL_MAKEPICK_PLAYERSTAT = MessageUtil.getString("label_makepick_playerstat");
    private static final String LABEL_MAKEPICK_PLAYERLOCK = MessageUtil.getString("label_makepick_playerlock");
    private static final String LABEL_MAKEPICK_DOUBLEHEADER = MessageUtil.getString("label_makepick_doubleheader");
    /**
     * Handed to ImageHelper for each mugshot load; because it is tied to the main looper, anything
     * posted through it runs on the UI thread whichever thread created the adapter.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    Drawable checkBox;

    /**
     * Listener for row events the associated Activity might be interested in.
     *
     * @see PlayerListListener Interface through which the Activity responds to list button pushes
     */
    private final PlayerListListener playerListListener;

    /**
     * resource is the row layout and textViewResourceId the TextView inside it that ArrayAdapter
     * fills; no items are passed, so the list starts empty until items are added through the
     * ArrayAdapter API.
     */
    public PlayerListAdapter(Context context, int resource, int textViewResourceId, PlayerListListener playerListListener) {
        super(context, resource, textViewResourceId);
        this.playerListListener = playerListListener;
        checkBox = ContextCompat.getDrawable(context, R.drawable.ic_up_arrow);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Reuse the view if present
        PlayerViewHolder viewHolder;
        // Only a freshly inflated row gets a new PlayerViewHolder stored as its tag; a recycled
        // row is expected to carry one from an earlier call, which saves repeating the view
        // lookups.
        if (convertView == null) {
            // No view, inflate it
            convertView = super.getView(position, convertView, parent);
            viewHolder = new PlayerViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // Existing view, reuse it
            viewHolder = (PlayerViewHolder) convertView.getTag();
        }

        final GameModel gameModel = getItem(position);
        String playerName = gameModel.getBatterModel().getBatterNameFirstLast();
        String playerStats = formatSeasonStats(gameModel.getBatterModel());
        String matchUpStat = formatMatchupStats(gameModel);
        // A non-blank matchup line supplied by the model replaces the locally built one; a null,
        // empty or whitespace-only value such as "  " keeps the formatMatchupStats text.
        if (gameModel.getMatchupLine() != null && gameModel.getMatchupLine().trim().length() > 0) {
            matchUpStat = gameModel.getMatchupLine();
        }
        String playerLockTime = formatLockTime(gameModel);
        String npsID = gameModel.getBatterModel().getBatterId();

        // Clearing first keeps a recycled row from showing the previous batter's face while the
        // new image loads, and leaves the image empty when the batter id is null or empty.
        viewHolder.playerImage.setImageDrawable(null);
        if (npsID != null && npsID.length() > 0) {
            String imgUrl = UrlHelper.getMugshotImageUrl(npsID);
            ImageHelper.setImage(viewHolder.playerImage, imgUrl, handler);
        }

        // Show the double header label when applicable
        if (gameModel.isDoubleHeader()) {
            // For game 2 of a doubleheader this shows the label, a space and "2"; the number is
            // appended exactly as the model returns it.
            viewHolder.doubleHeader.setText(LABEL_MAKEPICK_DOUBLEHEADER + " " + gameModel.getGameNumber());
            viewHolder.doubleHeader.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so rows with and without a
            // doubleheader share the same layout.
            viewHolder.doubleHeader.setVisibility(View.INVISIBLE);
        }

        //Hydrate data holders;
        viewHolder.batterNameTextView.setText(playerName);
        viewHolder.batterMatchupStats.setText(matchUpStat);
        viewHolder.batterStats.setText(playerStats);
        viewHolder.lockTimeView.setText(playerLockTime);
        // Both listeners are replaced on every bind, so a recycled row reports the GameModel it
        // currently shows, not the one it held before.
        viewHolder.moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.i(TAG, "More button clicked params " + gameModel.getGameDate() + " " +gameModel.getGameId() + " " + gameModel.getBatterModel().getBatterId());
                playerListListener.onMoreInfoClicked(gameModel);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerListListener.onRowClicked(gameModel);
            }
        });

        return convertView;
    }

    /**
     * Builds the versus line from the batter's side: the home indicator when the batter's team is
     * home and the away indicator otherwise, then the opponent abbreviation and, when a pitcher is
     * known, the pitcher's name and ERA.
     */
    private static String formatMatchupStats(GameModel gameModel) {

        String athome = LABEL_MAKEPICK_ATHOMEIND;
        if (!gameModel.getBatterTeamModel().isHomeTeam()) {
            //Batter's team is away
            athome = LABEL_MAKEPICK_AWAYIND;
        }
        String opptAbbrev = gameModel.getOppTeamModel().getTeamAbbrev();
        String pitchId = gameModel.getPitcherModel().getPitcherId();
        String pitcherName = gameModel.getPitcherModel().getPitcherNameFirstLast();
        String era = gameModel.getPitcherModel().getPitcherEra();
        // A blank or whitespace-only ERA is replaced by the default label, so the four-argument
        // template never receives an empty ERA.
        if(era.trim().length() <=0) {
            era=LABEL_MAKEPICK_DEFAULTERA;
        }
        String statLine;
        // A pitcher counts as set only with a non-blank name and an id longer than three
        // characters; for example, a named pitcher with id "123" still gets the two-argument
        // template, without name or ERA.
        if (pitcherName == null || pitcherName.trim().length() <= 0 || pitchId == null || pitchId.length() <= 3) {
            //No pitcher is set yet
            statLine = String.format(LABEL_MAKEPICK_VERSUSSTAT_2, athome, opptAbbrev);
        } else {
            //Yes, there's a pitcher
            statLine = String.format(LABEL_MAKEPICK_VERSUSSTAT, athome, opptAbbrev, pitcherName, era);
        }
        return statLine;
    }

    private static String formatSeasonStats(BatterModel batterModel) {
        String battingAvg = batterModel.getSeasonBattingAvg();
        String atBats = batterModel.getSeasonAtBats();
        String hits = batterModel.getSeasonHits();


        // Stays empty unless all three season values are non-blank, so a batter missing any one of
        // them shows no season line at all.
        String playerStats="";
        if(battingAvg.trim().length() > 0 &&
           atBats.trim().length() > 0 &&
           hits.trim().length() > 0)
        {
            //if battingAvg=".280", at bats="481", hits="135":
            //      "AVG:.280    Hits:135    AB:481"
            playerStats = String.format(LABEL_MAKEPICK_PLAYERSTAT, battingAvg, hits, atBats);
        }

        return playerStats;
    }

    /**
     * BTSUtil formats the lock time from its ET value, and the result is placed into the
     * player-lock template; this is an instance method even though it reads no instance state.
     */
    private String formatLockTime(GameModel gameModel) {
        String gamelockText = BTSUtil.formatMatchUpTime(gameModel.getLockTimeET());
        String lockTime = String.format(LABEL_MAKEPICK_PLAYERLOCK, gamelockText);
        return lockTime;
    }

}
