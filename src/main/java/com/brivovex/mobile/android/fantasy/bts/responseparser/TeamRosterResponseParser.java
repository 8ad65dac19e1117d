/*
 * Builds one GameModel per player in a team roster response, each carrying that player's season
 * batting line in a BatterModel. parseTeamRoster reads the shared values once from roster.header
 * and roster.team. It then stamps them, together with the matchup line and lock time given to the
 * constructor, on every model returned by parseTeamRosterElement.
 */
package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.fantasy.bts.model.BatterModel;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PitcherModel;
import com.brivovex.mobile.android.fantasy.bts.model.TeamModel;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the team roster response.
 * <h>Usage</h>
 * <i>new TeamRosterResponseParser().parse(input)</i>
 * Should be used just like the TopPickResponseParser.
 */
public class TeamRosterResponseParser implements ResponseParser{
    private String matchupLine;
    private String lockTime;

    /**
     * Without arguments, the matchup line and lock time copied onto each model are empty strings.
     */
    public TeamRosterResponseParser() {
        matchupLine = "";
        lockTime = "";
    }

    public TeamRosterResponseParser(String matchupLine, String lockTime) {
        super();
        this.matchupLine = matchupLine;
        this.lockTime = lockTime;
    }

    @Override
    public List<GameModel> parse(final EZJSONObject input) throws JSONException {
        return parseTeamRoster(input);
    }


    private List<GameModel> parseTeamRoster(final EZJSONObject input) throws JSONException {
        // roster, its header, team, header.oppEra and team.player are all fetched with get
        // methods, so any of them missing raises JSONException.
        JSONObject roster = input.getJSONObject("roster");
        JSONObject rosterHeader = roster.getJSONObject("header");
        EZJSONObject team = new EZJSONObject(JSONObjectInstrumentation.toString(roster.getJSONObject("team")));

        String gameDate = team.optString("gameDate");
        String pitcherEra = rosterHeader.getJSONObject("oppEra").optString("era");


        String pitcherId = team.optString("pitcher");

        // These two TeamModel instances get no fields set and are shared by every model in the
        // list, so a change made through one model's team reaches all of them.
        TeamModel opp = new TeamModel();
        TeamModel batter = new TeamModel();

        JSONArray playerJsonArray = team.getJSONArray("player");

        final List<GameModel> gameModelList = new ArrayList<GameModel>();

        for (int i = 0 ; i < playerJsonArray.length(); i++) {
            final GameModel gm = parseTeamRosterElement(playerJsonArray.getJSONObject(i));
            gm.setGameDate(gameDate);
            gm.setBatterTeamModel(batter);
            gm.setOppTeamModel(opp);
            // The pitcher id and ERA come from the roster level, so every player gets the same
            // pitcher values. They are written into the PitcherModel that parseTeamRosterElement
            // attached.
            gm.getPitcherModel().setPitcherId(pitcherId);
            gm.getPitcherModel().setPitcherEra(pitcherEra);
            LogHelper.i("TAG", "Locktime " + this.lockTime);
            gm.setLockTimeET(this.lockTime);
            gm.setMatchupLine(this.matchupLine);
            gameModelList.add(gm);
        }

        return gameModelList;
    }

    /**
     * Uses only optString, so a player lacking a field gets the default string instead of an
     * exception. The PitcherModel is left empty for parseTeamRoster to fill.
     */
    private GameModel parseTeamRosterElement(final JSONObject player) {

        final GameModel gameModel = new GameModel();
        final BatterModel batter = new BatterModel();
        final PitcherModel pitcher = new PitcherModel();

        String id  = player.optString("id");
        String full_name = player.optString("name");
        String ab = player.optString("ab");
        String hits = player.optString("hits");
        String avg = player.optString("avg");

        batter.setBatterId(id);
        batter.setBatterNameFirstLast(full_name);
        batter.setSeasonAtBats(ab);
        batter.setSeasonHits(hits);
        batter.setSeasonBattingAvg(avg);

        gameModel.setBatterModel(batter);
        gameModel.setPitcherModel(pitcher);

        return gameModel;
    }
}
