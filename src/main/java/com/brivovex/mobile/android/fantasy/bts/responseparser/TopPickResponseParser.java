/*
 * Converts the recommended picks response into one GameModel per entry of
 * bts_recommended_picks_aug.bts_game_bvp. For each entry, parseGameModel takes batter and pitcher
 * statistics from the last queryResults row through parseBatterModel and parsePitcherModel. It
 * takes game identifiers, team ids and the opposing probable pitcher from the entry itself. The
 * row's is_home flag decides which team is the batter's and which probable pitcher he faces. A
 * missing top-level object yields an empty list, but any entry that fails to parse throws and
 * discards the whole list.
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

public class TopPickResponseParser implements ResponseParser {
    private static final String TAG = "TopPickResponseParser";

    @Override
    public List<GameModel> parse(final EZJSONObject input) throws JSONException {
        return parseTopPicks(input);
    }

    private List<GameModel> parseTopPicks(final JSONObject input) throws JSONException {

        List<GameModel> listReturn = new ArrayList<GameModel>();
        EZJSONObject pickObject;

        try {
            // Only a missing or non-object bts_recommended_picks_aug counts as no picks; a missing
            // bts_game_bvp below still throws.
            pickObject = new EZJSONObject(JSONObjectInstrumentation.toString(input.getJSONObject("bts_recommended_picks_aug")));
        } catch (JSONException e) {
            LogHelper.e(TAG, "No pick to make.");
            return listReturn;
        }


        JSONArray gameBvpArray = pickObject.getJSONArray("bts_game_bvp");

        // Entries are converted in array order. A JSONException from any one of them ends the loop
        // and propagates, so no partial list is returned.
        for(int i = 0; i < gameBvpArray.length(); i++) {
            final JSONObject pick = gameBvpArray.getJSONObject(i);
            listReturn.add(parseGameModel(pick));
        }

        return listReturn;
    }

    /**
     * Needs queryResults.row to be a non-empty array and is_home in the last row to be y or n;
     * otherwise it throws JSONException.
     */
    private GameModel parseGameModel(final JSONObject input) throws JSONException {
        final GameModel gameModel   = new GameModel();
        final TeamModel home        = new TeamModel();
        final TeamModel away        = new TeamModel();

        EZJSONObject queryResultObject = new EZJSONObject(JSONObjectInstrumentation.toString(input.getJSONObject("queryResults")));
        JSONArray rowArray = queryResultObject.getJSONArray("row");

        // the last row wins
        JSONObject rowJsonObject = null;
        for (int i = 0; i < rowArray.length(); i++) {
            rowJsonObject = rowArray.getJSONObject(i);
        }

        // An empty row array leaves rowJsonObject null, which is reported as a parse failure
        // rather than returned as a blank model.
        if (null == rowJsonObject) {
            throw new JSONException("Can't parse");
        }

        // handle the batter model from the row
        final BatterModel batterModel = parseBatterModel(rowJsonObject);
        // pick_percent and player_id live on the pick entry, not on the row, so they are added
        // after parseBatterModel fills in the row statistics.
        batterModel.setPickPercentage(input.optString("pick_percent", ""));
        String playerId = input.optString("player_id");
        batterModel.setBatterId(playerId);


        // handle the pitcher model from the row
        final PitcherModel pitcherModel = parsePitcherModel(rowJsonObject);

        // handle the team models. find home team and away team
        String homeTeamId = input.optString("home_team_id");
        // Team ids come from the pick entry and abbreviations from the row. The home and away
        // flags are fixed here, independent of which side the batter is on.
        home.setTeamId(homeTeamId);

        String homeTeamAbbrev = rowJsonObject.optString("home_name_abbrev");
        home.setTeamAbbrev(homeTeamAbbrev);

        String awayTeamId = input.optString("away_team_id");
        away.setTeamId(awayTeamId);

        String awayTeamAbbrev = rowJsonObject.optString("away_name_abbrev") ;
        away.setTeamAbbrev(awayTeamAbbrev);

        home.setHomeTeam(true);
        away.setHomeTeam(false);

        // alright, now lets figure out which team our batter belongs to.
        String isHome = rowJsonObject.optString("is_home");
        // The opposing pitcher id is the probable pitcher of the other side: a home batter
        // (is_home y) faces away_probable_pitcher, and an away batter faces home_probable_pitcher.
        if (isHome.equalsIgnoreCase("y")) {
            // batter is at home
            gameModel.setBatterTeamModel(home);
            gameModel.setOppTeamModel(away);

            String oppId = input.optString("away_probable_pitcher");
            pitcherModel.setPitcherId(oppId);
        } else if (isHome.equalsIgnoreCase("n")) {
            // Batter is at away
            gameModel.setBatterTeamModel(away);
            gameModel.setOppTeamModel(home);

            String oppId = input.optString("home_probable_pitcher");
            pitcherModel.setPitcherId(oppId);
        } else {
            LogHelper.e(TAG,"Cannot determine team that batter belongs to");
            // Any other is_home value, including a missing key, aborts this pick and with it the
            // whole parseTopPicks result.
            throw new JSONException("Cannot determine team that batter belongs to");
        }

        String isDh = input.optString("is_doubleheader", "");

        // Only y or Y marks a doubleheader; a missing key defaults to the empty string and gives
        // false.
        if(isDh.equalsIgnoreCase("y")){
            gameModel.setDoubleHeader(true);
        }else{
            gameModel.setDoubleHeader(false);
        }

        gameModel.setGameNumber(input.optString("game_nbr"));

        String gameId = input.optString("game_id") ;
        gameModel.setGameId(gameId);

        String lockValue = input.optString("locked");
        gameModel.setLocked(lockValue);

        gameModel.setLockTimeET(input.optString("lock_time_et"));

        //set the date, note that BTS returns the format: MM-dd-yyyy hh:mm:ss
        String format = "MM/dd/yyyy";
        String gameDate = rowJsonObject.optString("game_date");
        String actualDate = "";
        // An empty game_date skips formatting and leaves the model's date as the empty string.
        // Otherwise BTSUtil.format is given the response pattern and the target pattern held in
        // format.
        if(gameDate != null && gameDate.length() > 0){
            actualDate = BTSUtil.format(gameDate, "MM-dd-yyyy hh:mm:ss", format);
        }

        gameModel.setGameDate(actualDate);


        gameModel.setPitcherModel(pitcherModel);
        gameModel.setBatterModel(batterModel);

        return gameModel;
    }

    /**
     * Copies the row's pitcher display fields, names, throwing hand and ERA. The pitcher id is not
     * read from the row; parseGameModel sets it from the pick entry.
     */
    private PitcherModel parsePitcherModel(final JSONObject input){
        final PitcherModel retrunModel = new PitcherModel();
        retrunModel.setPitcherDisplayRoster(input.optString("pitcher_display_roster"));
        retrunModel.setPitcherEra(input.optString("p_era"));
        retrunModel.setPitcherNameFirstLast(input.optString("pitcher_first_last"));
        retrunModel.setPitcherNameLastFirst(input.optString("pitcher_last_first"));
        retrunModel.setPitcherThrowHand(input.optString("throws"));
        return retrunModel;
    }

    /**
     * Maps row keys prefixed b_ to the season statistics and keys prefixed h_ to the historical
     * ones, alongside start_year, end_year, the names and the batting hand. The batter id and pick
     * percentage are set by the caller.
     */
    private BatterModel parseBatterModel(final JSONObject input) {
        final BatterModel returnBatterModel = new BatterModel();

        String seasonAtBats = input.optString("b_ab");
        returnBatterModel.setSeasonAtBats(seasonAtBats);

        String hsitoricalEndYear = input.optString("end_year");
        returnBatterModel.setEndYear(hsitoricalEndYear);

        String historicalHits = input.optString("h_hits");
        returnBatterModel.setHistoricalHits(historicalHits);

        String historicalStartYear = input.optString("start_year");
        returnBatterModel.setStartingYear(historicalStartYear);

        String historicalGP = input.optString("h_g");
        returnBatterModel.setHistoricalGamesPlayed(historicalGP);

        String batterNameLastFirst = input.optString("batter_last_first");
        returnBatterModel.setBatterNameLastFirst(batterNameLastFirst);

        String batterNameFirstLast = input.optString("batter_first_last");
        returnBatterModel.setBatterNameFirstLast(batterNameFirstLast);

        String seasonHits = input.optString("b_hits");
        returnBatterModel.setSeasonHits(seasonHits);

        String historicalAvg = input.optString("h_avg");
        returnBatterModel.setHistoricalBattingAvg(historicalAvg);

        String battingHand = input.optString("bats");
        returnBatterModel.setBatterBattingHand(battingHand);

        String seasonBattingAvg = input.optString("b_avg");
        returnBatterModel.setSeasonBattingAvg(seasonBattingAvg);

        String seasonGames = input.optString("b_g");
        returnBatterModel.setSeasonGamesPlayed(seasonGames);

        String historicalAtBats = input.optString("h_ab");
        returnBatterModel.setHistoricalAtBats(historicalAtBats);


        return returnBatterModel;
    }
}
