/*
 * Converts an array of game JSON objects into GameModel objects, each holding a batter, a pitcher
 * and two teams. parseBtsGameBvpData walks the array in order and hands each element to
 * parseGameModel. That method takes the last entry of the element's "queryResults.row" array and
 * fills the batter and pitcher through the two helper methods. It then sets game-level fields,
 * mixing values from the outer game object (ids, lock state, doubleheader) with values from the
 * row (names, statistics, team abbreviations, date). A JSONException from any element aborts the
 * whole call, so no partial list is returned.
 */
package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.fantasy.bts.model.BatterModel;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PitcherModel;
import com.brivovex.mobile.android.fantasy.bts.model.TeamModel;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BtsGameBvpParser {
    private static final String TAG = BtsGameBvpParser.class.getSimpleName();

    // parse multiple games
    public List<GameModel> parseBtsGameBvpData(JSONArray btsGameBvpResult) throws JSONException {
        List<GameModel> gameModels = new ArrayList<GameModel>();

        // go through all the games and build them
        for ( int i = 0; i < btsGameBvpResult.length(); i++ ) {
            gameModels.add( parseGameModel(btsGameBvpResult.getJSONObject(i)) );
        }

        return gameModels;

    }

    // parse the game model
    private GameModel parseGameModel(JSONObject game) throws JSONException {
        final GameModel gameModel = new GameModel();
        final TeamModel homeTeam = new TeamModel();
        final TeamModel awayTeam = new TeamModel();

        final Object obj = game.getJSONObject("queryResults");
        // The queryResults object is serialized to text and re-parsed as an EZJSONObject before
        // its "row" array is read.
        final JSONObject str = new EZJSONObject(!(obj instanceof JSONObject) ? obj.toString() : JSONObjectInstrumentation.toString((JSONObject) obj));
        final JSONArray row = str.getJSONArray("row");

        // the last row is used
        JSONObject eachRow = null;
        // Each pass overwrites eachRow, so only the last row survives. With three rows, the row at
        // index 2 is used. An empty array leaves eachRow null, which triggers the exception below.
        for(int i =0; i < row.length(); i++)
        {
            eachRow = row.getJSONObject(i);
        }

        if(null == eachRow)
        {
            throw new JSONException("Can't parse");
        }

        final BatterModel batterModel = parseBatterModel(eachRow);
        // Pick percentage and batter id come from the outer game object, not from the row the
        // helper read.
        batterModel.setPickPercentage(game.optString("pick_percent", ""));
        batterModel.setBatterId(game.optString("player_id"));

        // The pitcher's id is left unset here and is filled in below from the opposing team's
        // probable pitcher.
        final PitcherModel pitcherModel = parsePitcherModel(eachRow);

        homeTeam.setTeamId(game.optString("home_team_id"));
        homeTeam.setTeamAbbrev(eachRow.optString("home_name_abbrev"));

        awayTeam.setTeamId(game.optString("away_team_id"));
        awayTeam.setTeamAbbrev(eachRow.optString("away_name_abbrev"));

        homeTeam.setHomeTeam(true);
        awayTeam.setHomeTeam(false);

        // When is_home is "y" (any case), the batter is on the home team and the pitcher id is the
        // away probable pitcher. When it is "n", both are reversed. Any other value, including a
        // missing key (optString gives ""), throws and aborts the whole list.
        final String isHomeTeam = eachRow.optString("is_home");
        if( isHomeTeam.equalsIgnoreCase("y") ) {
            gameModel.setBatterTeamModel(homeTeam);
            gameModel.setOppTeamModel(awayTeam);
            pitcherModel.setPitcherId(game.optString("away_probable_pitcher"));
        } else if (isHomeTeam.equalsIgnoreCase("n")) {
            gameModel.setBatterTeamModel(awayTeam);
            gameModel.setOppTeamModel(homeTeam);
            pitcherModel.setPitcherId(game.optString("home_probable_pitcher"));
        } else {
            LogHelper.e(TAG, "Cannot determine team that batter belongs to");
            throw new JSONException("Cannot determine team that batter belongs to");
        }

        // Only "y", in any case, marks a doubleheader; a missing or different value sets false.
        final String doubleHeader = game.optString("is_doubleheader", "");
        if (doubleHeader.equalsIgnoreCase("y"))
        {
            gameModel.setDoubleHeader(true);
        }
        else
            gameModel.setDoubleHeader(false);

        gameModel.setGameNumber(game.optString("game_nbr"));
        gameModel.setGameId(game.optString("game_id"));
        gameModel.setLocked(game.optString("locked"));
        gameModel.setLockTimeET(game.optString("lock_time_et"));
        // A non-empty game_date is passed to BTSUtil.format with the source pattern "MM-dd-yyyy
        // hh:mm:ss" and the target pattern "MM/dd/yyyy". An empty date is stored as "".
        String gameDate = eachRow.optString("game_date");
        if (gameDate != null && gameDate.length() > 0)
            gameDate = BTSUtil.format(gameDate, "MM-dd-yyyy hh:mm:ss", "MM/dd/yyyy");
        else
            gameDate = "";
        gameModel.setGameDate(gameDate);
        gameModel.setPitcherModel(pitcherModel);
        gameModel.setBatterModel(batterModel);

        return gameModel;

    }

    // parse the pitcher model
    private PitcherModel parsePitcherModel(JSONObject eachRow) {
        // Only display and statistics fields are read from the row; the caller sets the pitcher
        // id.
        final PitcherModel pitcherModel = new PitcherModel();

        pitcherModel.setPitcherDisplayRoster(eachRow.optString("pitcher_display_roster"));
        pitcherModel.setPitcherEra(eachRow.optString("p_era"));
        pitcherModel.setPitcherNameFirstLast(eachRow.optString("pitcher_first_last"));
        pitcherModel.setPitcherNameLastFirst(eachRow.optString("pitcher_last_first"));
        pitcherModel.setPitcherThrowHand(eachRow.optString("throws"));

        return pitcherModel;
    }

    // parse the batter model
    private BatterModel parseBatterModel(JSONObject eachRow) {
        // Keys prefixed "b_" feed the season setters and keys prefixed "h_" feed the historical
        // ones. For example, "b_ab" becomes season at-bats and "h_ab" becomes historical at-bats.
        // Pick percentage and batter id are filled by the caller.
        final BatterModel batterModel = new BatterModel();

        batterModel.setSeasonAtBats(eachRow.optString("b_ab"));
        batterModel.setEndYear(eachRow.optString("end_year"));
        batterModel.setHistoricalHits(eachRow.optString("h_hits"));
        batterModel.setStartingYear(eachRow.optString("start_year"));
        batterModel.setHistoricalGamesPlayed(eachRow.optString("h_g"));
        batterModel.setBatterNameLastFirst(eachRow.optString("batter_last_first"));
        batterModel.setBatterNameFirstLast(eachRow.optString("batter_first_last"));
        batterModel.setSeasonHits(eachRow.optString("b_hits"));
        batterModel.setHistoricalBattingAvg(eachRow.optString("h_avg"));
        batterModel.setBatterBattingHand(eachRow.optString("bats"));
        batterModel.setSeasonBattingAvg(eachRow.optString("b_avg"));
        batterModel.setSeasonGamesPlayed(eachRow.optString("b_g"));
        batterModel.setHistoricalAtBats(eachRow.optString("h_ab"));

        return batterModel;
    }
}
