/*
 * Turns a composite profile response into one ProfileModel. It reads several sections from under
 * bts_profile_cmpsd in a fixed order: the basic profile row, batting totals, pick streak rate,
 * mulligan status, recent picks and top picks. The first three sections, and their queryResults
 * objects, are dereferenced without checks. Only the row inside each of them may be absent. The
 * mulligan section is fully optional. Each of the two list sections runs in its own try block, so
 * a failure there nulls only that list and still returns the rest of the model.
 */
package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.fantasy.bts.model.ProfileModel;
import com.brivovex.mobile.android.fantasy.bts.model.RecentPickGameModel;
import com.brivovex.mobile.android.fantasy.bts.model.RecentPickModel;
import com.brivovex.mobile.android.fantasy.bts.model.TopPickModel;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponseParser {

    private static final String TAG = "ProfileResponseParser";
    /**
     * Placeholder used for the streak fields when the row lacks the key.
     */
    private static final String NO_VALUE = "---";

    public ProfileModel parse(EZJSONObject jsonObj) throws JSONException {
        ProfileModel model = new ProfileModel();

        //BTS profile
        JSONObject btsProfileObj = jsonObj.optJSONObject("bts_profile_cmpsd");
        
		// BTS profile basic
        JSONObject btsProfileBasic = btsProfileObj.optJSONObject("bts_profile_basic");
		
		// Query Results
		JSONObject queryResults = btsProfileBasic.optJSONObject("queryResults");
        
        // Row
		JSONObject rowObj = queryResults.optJSONObject("row");
		
		if(rowObj != null) {
			model.setDisplayName(rowObj.optString("display_name"));
            model.setAvatar(rowObj.optString("avatar"));
            model.setFbUserId(rowObj.optString("fb_uid"));
            model.setCurrentStreak(rowObj.optString("current_streak", NO_VALUE));
            model.setSeasonLong(rowObj.optString("season_high", NO_VALUE));
		}
		
		// BTS stats batting AVG
        JSONObject btsStatsBattingAVG = btsProfileObj.optJSONObject("bts_stats_batting_average_rptr");

        // BTS stats batting AVG
        JSONObject btsStatsBattingAVGsecond = btsStatsBattingAVG.optJSONObject("bts_stats_batting_average");

		// Query Results
        queryResults = btsStatsBattingAVGsecond.optJSONObject("queryResults");
        
        // Row
        rowObj = queryResults.optJSONObject("row");
        
        if(rowObj != null) {
            // The "0" fallback covers only a missing key. An empty string sent by the server is
            // mapped to "0" on the next line. The same pattern applies to at-bats and, with "-",
            // to the batting average.
            String hits = rowObj.optString("total_hits", "0");
            hits = hits.length() == 0 ? "0" : hits;
            model.setHits(hits);
            
            String atBats = rowObj.optString("total_ab", "0");
            atBats = atBats.length() == 0 ? "0" : atBats;
            model.setAtBats(atBats);
            
            String battingAVG = rowObj.optString("batting_avg", "-");
            battingAVG = battingAVG.length() == 0 ? "-" : battingAVG;
            model.setBattingAvg(battingAVG);
        }
		
		// BTS stats streak rate
        JSONObject btsStatsStreakRate = btsProfileObj.optJSONObject("bts_stats_streak_rate_rptr");
        
        JSONObject streakRateStats = btsStatsStreakRate.optJSONObject("bts_stats_streak_rate");
        
        queryResults = streakRateStats.optJSONObject("queryResults");
        
        rowObj = queryResults.optJSONObject("row");
        
        if(rowObj != null) {
        	
        	// optInt yields 0 for a missing key, so a row without either count gives total 0.
        	int successes = rowObj.optInt("successes");
        	int failures = rowObj.optInt("failures");
        	int total = successes + failures;
        	
        	// set success
        	model.setPickSuccess(successes);
        	// set total number of picks
        	model.setPickTotal(total);
        	
        	// set pick avg
        	String pickStatsString =  "-";
        	// Worked example: 3 successes and 1 failure give 3/4 = 0.75, which "#.000" formats as
        	// ".750" with no leading zero. With no picks, 0.0/0.0 is NaN, so the string stays "-".
        	try {
        		DecimalFormat fFormat = new DecimalFormat("#.000");
            	double pickAvg = (double)successes/(double)total;
            	if(!Double.isNaN(pickAvg))
            		pickStatsString = fFormat.format(pickAvg);
        	} catch (Exception e) {
        		// do nothing
        	}
        	
        	// set pick stats average
        	model.setPickAvg(pickStatsString);
        }

		// BTS mulligan status
        JSONObject btsMulliganStatus = btsProfileObj.optJSONObject("bts_mulligan_status");

        // This block is skipped when the section or its queryResults is absent, leaving the
        // mulligan fields at the model's defaults.
        if(btsMulliganStatus != null && btsMulliganStatus.has("queryResults")) {
            // Query Results
            JSONObject mulliganQueryResults = btsMulliganStatus.optJSONObject("queryResults");

            //Mulligans used
            if(mulliganQueryResults != null) {
                // totalSize is kept as a string, and is "" when missing.
                String mulliganNumber = mulliganQueryResults.optString("totalSize");
                model.setMulliganNumber(mulliganNumber);

                JSONObject row = mulliganQueryResults.optJSONObject("row");
                if(row != null) {
                    String status = row.optString("status");
                    model.setMulliganStatus(status);
                }
            }
        }

        //Recent picks
        try {
            // These lookups are unchecked, so a missing section throws a NullPointerException that
            // the catch below handles.
            JSONObject recentResultsObj = btsProfileObj.optJSONObject("bts_user_recent_results");
            JSONObject queryResultsObj = recentResultsObj.optJSONObject("queryResults");
            JSONArray rowArray = queryResultsObj.optJSONArray("row");

            // When row is absent or is not an array, setRecentPicks is never called and the model
            // keeps its default.
            if(rowArray != null) {
                List<RecentPickModel> recentPicks = new ArrayList<RecentPickModel>();
                // Maps each game_date to its index in recentPicks, so rows with the same date
                // share one RecentPickModel in first-seen order. For example, rows dated A, B, A
                // give two models, and A holds two games. Streak is taken only from the first row
                // of each date.
                Map<String, Integer> recentPickMap = new HashMap<String, Integer>();
                RecentPickModel recentPickModel = null;
                RecentPickGameModel recentPickGameModel = null;
                JSONObject pickDataJson = null;

                for(int i=0; i<rowArray.length(); i++) {
                    pickDataJson = rowArray.getJSONObject(i);

                    String gameDate = pickDataJson.optString("game_date");

                    if(recentPickMap.get(gameDate) == null) {
                        recentPickModel = new RecentPickModel();
                        recentPickModel.setGameDate(gameDate);
                        recentPickModel.setStreak(pickDataJson.optString("streak"));
                        recentPicks.add(recentPickModel);
                        recentPickMap.put(gameDate, recentPicks.size()-1);
                    } else
                        recentPickModel = recentPicks.get(recentPickMap.get(gameDate));

                    recentPickGameModel = new RecentPickGameModel();
                    recentPickGameModel.setPlayerName(pickDataJson.optString("name_display_first_last"));
                    recentPickGameModel.setPlayerId(pickDataJson.optString("player_id"));
                    recentPickGameModel.setOpponentTeam(pickDataJson.optString("name_abbrev"));
                    recentPickGameModel.setOppTeamDescriptor(pickDataJson.optString("opp_descriptor"));
                    recentPickGameModel.setHits(pickDataJson.optString("hit"));
                    recentPickGameModel.setAtBats(pickDataJson.optString("ab"));
                    recentPickGameModel.setStatus(pickDataJson.optString("status"));
                    recentPickModel.addGame(recentPickGameModel);
                }// end for

                model.setRecentPicks(recentPicks);
            }// end if (rowArray != null)

        } catch (Exception e) {
            LogHelper.e(TAG, "There was an error parsing recent picks");
            // Any failure discards the whole recent-picks list, even entries already built, and
            // leaves null rather than an empty list.
            model.setRecentPicks(null);
        }
        
        // top picks
        try {
            JSONObject topPicksObj = btsProfileObj.optJSONObject("bts_stats_choices");
            JSONObject queryResultsObj = topPicksObj.optJSONObject("queryResults");
            JSONArray rowArray = queryResultsObj.optJSONArray("row");
            if(rowArray != null) {
                List<TopPickModel> topPicks = new ArrayList<TopPickModel>();
                TopPickModel pickModel = null;
                JSONObject pickDataJson = null;

                for(int i=0; i<rowArray.length(); i++) {
                    pickModel = new TopPickModel();
                    pickDataJson = rowArray.getJSONObject(i);
                    pickModel.setPlayerName(pickDataJson.optString("player_name"));
                    pickModel.setPlayerId(pickDataJson.optString("player_id"));
                    pickModel.setTimesSelected(pickDataJson.optString("times_selected"));
                    // succeses ends up as the total pick count. For example, 5 failures plus 7
                    // successes give pickTotal 12 and pickSuccess 7.
                    int succeses = pickDataJson.optInt("failures");
                    succeses += pickDataJson.optInt("successes");
                    pickModel.setPickSuccess(pickDataJson.optInt("successes"));
                    pickModel.setPickTotal(succeses);
                    topPicks.add(pickModel);
                }// end for

                model.setTopPicks(topPicks);
            }// end if (rowArray != null)
        }
        catch (Exception e) {
            LogHelper.e(TAG, "There was an error parsing top picks");
            // As with recent picks, any error, including a missing section, leaves null for the
            // whole list.
            model.setTopPicks(null);
        }
        
        return model;
    }// end parse(EZJSONObject jsonObj)
}
