/*
 * Parses a single batter-versus-pitcher matchup response into a list holding exactly one
 * GameModel. It reads "bts_game_bvp.queryResults.row", logs a warning when there is more than one
 * row, and uses the last row. Unlike BtsGameBvpParser, it takes the pitcher id from the row's
 * probable_pitcher_id. It also sets no team ids, doubleheader or lock fields, and keeps game_date
 * unformatted alongside game_time_et.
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

public class MatchUpResponseParser implements ResponseParser {
	private static final String TAG = "MatchUpResposneParser";

	@Override
	public List<GameModel> parse(EZJSONObject jsonObject) throws JSONException {
		List<GameModel> gameList = new ArrayList<GameModel>();
		final GameModel gameModel = new GameModel();
		final PitcherModel pitcherModel = new PitcherModel();
		final BatterModel batterModel = new BatterModel();
		final JSONArray row;
		final TeamModel homeTeamModel = new TeamModel();
        final TeamModel awayTeamModel = new TeamModel();
		// If "bts_game_bvp" or its "queryResults" is missing, getJSONObject throws JSONException
		// to the caller.
		final Object obj = jsonObject.getJSONObject("bts_game_bvp").getJSONObject("queryResults");
		final JSONObject str = new EZJSONObject(!(obj instanceof JSONObject) ? obj.toString() : JSONObjectInstrumentation.toString((JSONObject) obj));
		row = str.getJSONArray("row");

        JSONObject eachRow = null;

        // Extra rows are logged with the whole response but are otherwise ignored; only the last
        // row is parsed.
        if ( row.length() > 1 )
        {
            LogHelper.w(TAG, "Multiple matchup found" + jsonObject);
        }

		// An empty "row" throws JSONException before the reads below.
		for(int i =0; i < row.length(); i++)
		{
			eachRow = row.getJSONObject(i);
		}
		if (eachRow == null)
		{
			throw new JSONException("No matchup found");
		}

        pitcherModel.setPitcherDisplayRoster(eachRow.optString("pitcher_display_roster"));
        pitcherModel.setPitcherNameFirstLast(eachRow.optString("pitcher_first_last"));
        pitcherModel.setPitcherNameLastFirst(eachRow.optString("pitcher_last_first"));
        pitcherModel.setPitcherId(eachRow.optString("probable_pitcher_id"));
        pitcherModel.setPitcherEra(eachRow.optString("p_era"));
        pitcherModel.setPitcherThrowHand(eachRow.optString("throws"));

        batterModel.setBatterNameFirstLast(eachRow.optString("batter_first_last"));
        batterModel.setBatterNameLastFirst(eachRow.optString("batter_last_first"));
        batterModel.setStartingYear(eachRow.optString("start_year"));
        batterModel.setEndYear(eachRow.optString("end_year"));
        batterModel.setHistoricalHits(eachRow.optString("h_hits"));
        batterModel.setHistoricalGamesPlayed(eachRow.optString("h_g"));
        batterModel.setHistoricalBattingAvg(eachRow.optString("h_avg"));
        batterModel.setHistoricalAtBats(eachRow.optString("h_ab"));
        batterModel.setSeasonAtBats(eachRow.optString("b_ab"));
        batterModel.setSeasonHits(eachRow.optString("b_hits"));
        batterModel.setSeasonBattingAvg(eachRow.optString("b_avg"));
        batterModel.setSeasonGamesPlayed(eachRow.optString("b_g"));
        batterModel.setBatterBattingHand(eachRow.optString("bats"));

        homeTeamModel.setTeamAbbrev(eachRow.optString("home_name_abbrev"));
        awayTeamModel.setTeamAbbrev(eachRow.optString("away_name_abbrev"));
        homeTeamModel.setHomeTeam(true);
        awayTeamModel.setHomeTeam(false);

        // "y" or "n", in any case, decides which team is the batter's. Any other value, including
        // a missing key, throws, so no list is returned.
        final String isHomeTeam = eachRow.optString("is_home");
        if( isHomeTeam.equalsIgnoreCase("y") ) {
            gameModel.setBatterTeamModel(homeTeamModel);
            gameModel.setOppTeamModel(awayTeamModel);
        } else if (isHomeTeam.equalsIgnoreCase("n")) {
            gameModel.setBatterTeamModel(awayTeamModel);
            gameModel.setOppTeamModel(homeTeamModel);
        } else {
            LogHelper.w(TAG, "Unable to determine batter's team");
            throw new JSONException("Unable to determine batter's team");
        }

        // The date is stored exactly as received, unlike BtsGameBvpParser, which reformats it.
        gameModel.setGameDate(eachRow.optString("game_date"));
        gameModel.setGameDateTime(eachRow.optString("game_time_et"));

        gameModel.setPitcherModel(pitcherModel);
        gameModel.setBatterModel(batterModel);

		// On success the list always contains exactly this one game.
		gameList.add(gameModel);
		
		return gameList;
	}
}
