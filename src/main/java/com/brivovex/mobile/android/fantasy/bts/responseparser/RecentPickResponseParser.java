package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.fantasy.bts.model.BatterModel;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PitcherModel;
import com.brivovex.mobile.android.fantasy.bts.model.TeamModel;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The RecentPickResponseParser parses JSONObject objects into GameModel listings and
 * a TeamModel. 
 *
 */
public class RecentPickResponseParser implements ResponseParser {

	private static final String TAG = "RecentPickResponseParser";

	@Override
	public List<GameModel> parse(EZJSONObject jsonObj) throws JSONException {
		return parseRecentPicks(jsonObj);
	}

	/**
	 * Parses the bts_recent_picks_user_aug tag and all of its elements into a
	 * list of GameModels.
	 * @param jsonObj		the JSONObject of the response.
	 * @return the list of GameModels, empty if bts_recent_picks_user_aug is missing.
	 * @throws JSONException	if bts_game_bvp or one of its games is missing or malformed.
	 */
	private List<GameModel> parseRecentPicks(JSONObject jsonObj) throws JSONException {	      
		List<GameModel> recentPickGames = new ArrayList<GameModel>();
		EZJSONObject btsRecentPics;
		try {
			btsRecentPics = new EZJSONObject(jsonObj.getJSONObject("bts_recent_picks_user_aug").toString());
		} catch (JSONException e) {
			LogHelper.e(TAG, "No pick to make.");
			return recentPickGames;
		}

		JSONArray gameObj = btsRecentPics.getJSONArray("bts_game_bvp");
        JSONObject gameInstance;
		for (int i = 0; i < gameObj.length(); i++) {
			gameInstance = gameObj.getJSONObject(i);            
			// One malformed game throws and aborts the whole list, so a partial list is never
			// returned.
			recentPickGames.add(parseGameModel(gameInstance));
		}
		
		return recentPickGames;
	}

    /**
     * Parses the game tags, as well as formatting the date of the game.
     *
     * @param jsonObj   the JSONObject of an element of the 'bts_game_bvp' tag
     * @return a GameModel corresponding to the element
     */
    private GameModel parseGameModel(JSONObject jsonObj) throws JSONException {
        
        GameModel gameModel = new GameModel();
        
        TeamModel homeTeam = new TeamModel();
        TeamModel awayTeam = new TeamModel();

        // Rows are read from a copy rebuilt from the game's queryResults text.
        EZJSONObject queryResultsObj = new EZJSONObject(jsonObj.getJSONObject("queryResults").toString());
        JSONArray batterArray = queryResultsObj.getJSONArray("row");

        // use the last row
        JSONObject latestObj = null;
        for(int i=0; i<batterArray.length(); i++) {
            latestObj = batterArray.getJSONObject(i);
        }

        // An empty row array throws, which aborts the caller's whole list.
        if(latestObj == null)
            throw new JSONException("Can't parse");

        BatterModel batterModel = parseBatterModel(latestObj);
        PitcherModel pitcherModel = parsePitcherModel(latestObj);

        // Team ids come from the game object; abbreviations come from the chosen row.
        homeTeam.setTeamId(jsonObj.optString("home_team_id"));
        homeTeam.setTeamAbbrev(latestObj.optString("home_name_abbrev"));

        awayTeam.setTeamId(jsonObj.optString("away_team_id"));
        awayTeam.setTeamAbbrev(latestObj.optString("away_name_abbrev"));

        homeTeam.setHomeTeam(true);
        awayTeam.setHomeTeam(false);

        // "y" or "n" in any case decides which side the batter is on. Any other value, including a
        // missing one, throws.
        String isHome = latestObj.optString("is_home");
        if(isHome.equalsIgnoreCase("y")) {
            gameModel.setBatterTeamModel(homeTeam);
            gameModel.setOppTeamModel(awayTeam);
            // A batter at home faces the away team's probable pitcher, and the reverse below.
            pitcherModel.setPitcherId(jsonObj.optString("away_probable_pitcher"));
        }
        else if (isHome.equalsIgnoreCase("n")) {
            gameModel.setBatterTeamModel(awayTeam);
            gameModel.setOppTeamModel(homeTeam);
            pitcherModel.setPitcherId(jsonObj.optString("home_probable_pitcher"));
        }
        else {
            LogHelper.e(TAG, "Cannot determine team that batter belongs to");
            throw new JSONException("Cannot determine team that batter belongs to");
        }

        gameModel.setGameNumber(jsonObj.optString("game_nbr"));
        
        String doubleHeader =  jsonObj.optString("is_doubleheader", "");
        // Only "y" in any case marks a doubleheader; a missing or other value gives false.
        if(doubleHeader.equalsIgnoreCase("y"))
        	gameModel.setDoubleHeader(true);
        else
        	gameModel.setDoubleHeader(false);
        
        gameModel.setGameNumber(jsonObj.optString("game_nbr"));
        gameModel.setGameId(jsonObj.optString("game_id"));
        gameModel.setLocked(jsonObj.optString("locked"));
        gameModel.setLockTimeET(jsonObj.optString("lock_time_et"));
        
        String dateTimeString = latestObj.optString("game_date");
        
        String dateString = "";
        
        // The row date is expected as "MM-dd-yyyy hh:mm:ss" and is stored as "MM/dd/yyyy". It
        // stays empty when the row has no date.
        if(dateTimeString != null && dateTimeString.length() > 0) {
        	dateString =
        		BTSUtil.format(dateTimeString, "MM-dd-yyyy hh:mm:ss", "MM/dd/yyyy");
        }
                
        gameModel.setGameDate(dateString);
        
        // Pick percent and batter id come from the game object, not the row used by
        // parseBatterModel.
        batterModel.setPickPercentage(jsonObj.optString("pick_percent", ""));
        batterModel.setBatterId(jsonObj.optString("player_id"));

        gameModel.setPitcherModel(pitcherModel);
        gameModel.setBatterModel(batterModel);

        return gameModel;
    }

    /**
     * Parses and returns the PitcherModel corresponding to a 'row' tag.
     * @param jobj	the JSONObject element of the 'row' tag.
     * @return	a PitcherModel
     */
    private PitcherModel parsePitcherModel(JSONObject jobj) {
        // Every field uses optString, so a missing key gives an empty string instead of an
        // exception.
        PitcherModel pitcherModel = new PitcherModel();

        pitcherModel.setPitcherDisplayRoster(jobj.optString("pitcher_display_roster"));
        pitcherModel.setPitcherEra(jobj.optString("p_era"));
        pitcherModel.setPitcherNameFirstLast(jobj.optString("pitcher_first_last"));
        pitcherModel.setPitcherNameLastFirst(jobj.optString("pitcher_last_first"));
        pitcherModel.setPitcherThrowHand(jobj.optString("throws"));

        return pitcherModel;
    }

    /**
     * Parses and returns the BatterModel corresponding to a 'row' tag.
     * @param jobj	the JSONObject element of the 'row' tag.
     * @return	a BatterModel
     */
    private BatterModel parseBatterModel(JSONObject jobj) {
        // Every field uses optString, so a missing key gives an empty string instead of an
        // exception.
        BatterModel batterModel = new BatterModel();

        batterModel.setSeasonAtBats(jobj.optString("b_ab"));
        batterModel.setEndYear(jobj.optString("end_year"));
        batterModel.setHistoricalHits(jobj.optString("h_hits"));
        batterModel.setStartingYear(jobj.optString("start_year"));
        batterModel.setHistoricalGamesPlayed(jobj.optString("h_g"));
        batterModel.setBatterNameLastFirst(jobj.optString("batter_last_first"));
        batterModel.setBatterNameFirstLast(jobj.optString("batter_first_last"));
        batterModel.setSeasonHits(jobj.optString("b_hits"));
        batterModel.setHistoricalBattingAvg(jobj.optString("h_avg"));
        batterModel.setBatterBattingHand(jobj.optString("bats"));
        batterModel.setSeasonBattingAvg(jobj.optString("b_avg"));
        batterModel.setSeasonGamesPlayed(jobj.optString("b_g"));
        batterModel.setHistoricalAtBats(jobj.optString("h_ab"));

        return batterModel;
    }
}
