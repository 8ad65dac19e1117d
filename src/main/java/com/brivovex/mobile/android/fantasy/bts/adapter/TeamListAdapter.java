/*
 * Builds the make-a-pick team rows: for each GameModel it shows the batting team's small white
 * logo and full name, an opponent line with a home/away indicator and probable pitcher, the lock
 * time and, for doubleheaders, the game number. getView gathers its text through formatOppTeamLine
 * and formatLockTime, which read their templates from MessageUtil on every call. formatOppTeamLine
 * is public and static, so it can be called without an adapter instance.
 */
package com.brivovex.mobile.android.fantasy.bts.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PitcherModel;
import com.brivovex.mobile.android.fantasy.bts.model.TeamModel;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;

/**
 * Adapter for the MakePick team list.
 * Each row shows a batting team with its opponent, probable pitcher and lock time.
 */
public class TeamListAdapter extends ArrayAdapter<GameModel> {
    public static final String TAG = "TeamListAdapter";

    public TeamListAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are found again on every call because no holder is cached on the row.
        View row = super.getView(position, convertView, parent);
        ImageView team_image = (ImageView) row.findViewById(R.id.team_image);
        TextView team_name = (TextView) row.findViewById(R.id.team_name);
        TextView opp_team_name = (TextView) row.findViewById(R.id.opp_team_name);
        TextView opp_team_stat = (TextView) row.findViewById(R.id.opp_team_stat);
        TextView doubleHeaderLine = (TextView) row.findViewById(R.id.doubleHeaderLine);
        GameModel gameModel = getItem(position);
        // The logo is looked up in the "mlb" set by the batting team's abbreviation, and whatever
        // comes back replaces the recycled row's image.
        Drawable drawable = ImageHelper.getTeamLogoWhiteSmall("mlb", gameModel.getBatterTeamModel().getTeamAbbrev());
        String team_name_text = gameModel.getBatterTeamModel().getTeamFullName();
        String opp_team_name_text = formatOppTeamLine(gameModel.getOppTeamModel(), gameModel.getPitcherModel());
        String opp_team_stat_text = formatLockTime(gameModel);
        // INVISIBLE keeps the line's height for games that are not doubleheaders, so all rows stay
        // the same size.
        if (gameModel.isDoubleHeader()) {
            doubleHeaderLine.setVisibility(View.VISIBLE);
            String gameNumber = gameModel.getGameNumber();
            doubleHeaderLine.setText(MessageUtil.getString("label_makepick_doubleheader") + " " + gameNumber);
        } else {
            doubleHeaderLine.setVisibility(View.INVISIBLE);
        }

        team_image.setImageDrawable(drawable);
        team_name.setText(team_name_text);
        opp_team_name.setText(opp_team_name_text);
        opp_team_stat.setText(opp_team_stat_text);
        return row;
    }

    /**
     * For example, an opponent playing at home yields the away indicator and the opponent
     * abbreviation, followed by the pitcher's name and ERA when both are known.
     */
    public static String formatOppTeamLine(TeamModel teamModel, PitcherModel pitcherModel) {
        String LABEL_MAKEPICK_VERSUSSTAT = MessageUtil.getString("label_makepick_versusstat");
        String LABEL_MAKEPICK_VERSUSSTAT_2 = MessageUtil.getString("label_makepick_versusstat2");

        String oteamabbrev = teamModel.getTeamAbbrev();
        String pname = pitcherModel.getPitcherNameFirstLast();
        String pera = pitcherModel.getPitcherEra();
        String line;
        String athome;
        // The indicator is from the batter's side, so it is the opposite of the opponent's home flag
        if (teamModel.isHomeTeam()) {
            athome = MessageUtil.getString("label_makepick_awayind");
        } else {
            athome = MessageUtil.getString("label_makepick_athomeind");
        }
        // Any missing piece selects the two-argument template: a null or empty ERA or name, or the
        // placeholder name "---". For example, pname "---" with an ERA present still yields only
        // the indicator and abbreviation. The pitcher id is not consulted here, and a blank ERA is
        // not replaced.
        if (pera == null || pname == null || pera.length() == 0 || pname.length() == 0 || pname.equals("---")) {
            line = String.format(LABEL_MAKEPICK_VERSUSSTAT_2, athome, oteamabbrev);
        } else {
            line = String.format(LABEL_MAKEPICK_VERSUSSTAT, athome, oteamabbrev, pname, pera);
        }
        return line;
    }

    /**
     * The lock time is formatted from its ET value and placed into the team-lock template, which
     * is fetched from MessageUtil on each call.
     */
    private static String formatLockTime(GameModel gameModel) {
        String LABEL_MAKEPICK_TEAMLOCK = MessageUtil.getString("label_makepick_teamlock");
        String gamelockText = BTSUtil.formatMatchUpTime(gameModel.getLockTimeET());
        String lock = String.format(LABEL_MAKEPICK_TEAMLOCK, gamelockText);
        return lock;
    }

}
