/*
 * Inflates a team row layout and fills it from a ContestTeam each time setData is called. The
 * views are looked up once in the constructor and reused, so a row can be rebound to another team.
 * The row shows a small white logo looked up by league key and team abbreviation, the team name,
 * an opponent line and a probable-stats line. The contest and current-pick arguments are not read.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestTeam;
import com.brivovex.mobile.android.fantasy.bts.contest.section.IContestTeamSection;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;

public class ContestTeamSectionView extends RelativeLayout implements IContestTeamSection {

    private static final String TAG = ContestTeamSectionView.class.getSimpleName();
    private TextView teamNameView;
    private TextView oppLineView;
    private TextView oppStatView;
    private ImageView teamLogoView;

    public ContestTeamSectionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_contest_team_item_section, this);
        teamNameView = (TextView) findViewById(R.id.contest_team_name);
        oppLineView = (TextView) findViewById(R.id.contest_team_list_opp_line);
        oppStatView = (TextView) findViewById(R.id.contest_team_list_pstat_line);
        teamLogoView = (ImageView) findViewById(R.id.team_image);
    }

    @Override
    public void setData(Contest contest, ContestPick currentPick, ContestTeam contestTeam) {

        // A null team skips every update, so a reused row keeps showing the previous team's logo
        // and text.
        if (contestTeam != null) {
            // The league key is fixed to "mlb", so the logo is chosen only by the team
            // abbreviation, whatever the contest.
            Drawable teamLogoDrawable = ImageHelper.getTeamLogoWhiteSmall("mlb", contestTeam.getAbbrevName());
            teamLogoView.setImageDrawable(teamLogoDrawable);

            String contestTeamName = contestTeam.getTeamName();
            teamNameView.setText(contestTeamName);

            String oppLine = contestTeam.getTeamListOppLine();
            oppLineView.setText(oppLine);

            String probableStats = contestTeam.getTeamListPstatLine();
            oppStatView.setText(probableStats);
        }
    }
}
