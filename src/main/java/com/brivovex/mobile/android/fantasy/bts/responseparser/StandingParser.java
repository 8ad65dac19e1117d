/*
 * Converts standings responses into lists of view models: the current page of standings, all-time
 * game streaks, MLB hit streaks, and the current user's own standing. The list methods share one
 * shape. A required parent object is fetched with getJSONObject, and its absence is thrown to the
 * caller. The nested object is then rebuilt as an EZJSONObject from its text form to read the row
 * array. A failure inside the try block returns whatever list has been built so far.
 */
package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.fantasy.bts.model.AllTimeStandingModel;
import com.brivovex.mobile.android.fantasy.bts.model.CurrentStandingModel;
import com.brivovex.mobile.android.fantasy.bts.model.HitStreakStandingModel;
import com.brivovex.mobile.android.fantasy.bts.model.UserStreakModel;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the standing responses into standing models.
 *
 */
public class StandingParser {
    private static final String TAG = "StandingParser";


    /**
     * Constructs the standing view model records. It also sets the data that lives in
     * the parent object on each standing view model record so the view model is completely self contained.
     *
     * @param contentsObj the response parsed into the EZJSONObject.
     * @return a list of populated {@code CurrentStandingModel} objects.
     * @throws JSONException if the standings object is missing
     */
	public List<CurrentStandingModel> parseCurrentStandings(EZJSONObject contentsObj) throws JSONException {

		List<CurrentStandingModel> currentStandingModels = new ArrayList<CurrentStandingModel>();
		// This lookup is outside the try, so a missing standings key propagates as JSONException
		// instead of producing an empty list.
		JSONObject currentStandingsObj = contentsObj.getJSONObject("standings");
        EZJSONObject safeJsonObject;
		JSONArray currentStandingArray;
		try {
            safeJsonObject = new EZJSONObject(currentStandingsObj.toString());
			currentStandingArray = safeJsonObject.getJSONArray("standing");
		} catch (Exception e) {
			// Any exception while reading the standing array is logged and ends the call with an
			// empty list.
			LogHelper.e(TAG, "Error trying to parse standings" + e.getMessage());
			e.printStackTrace();
			return currentStandingModels;
		}

		//Populate the standing list response fields
        String pageNum = currentStandingsObj.optString("page");
        String leagueName = currentStandingsObj.optString("league_name");
        String startRow = currentStandingsObj.optString("startRow");
        String totalPages = currentStandingsObj.optString("total_pages");
        String leagueId = currentStandingsObj.optString("league_id");
        String locked = currentStandingsObj.optString("locked");

        //Populate all the latest standing data into model
        for (int standingCnt = 0; standingCnt < currentStandingArray.length(); standingCnt++) {
            CurrentStandingModel currentStandingModel = new CurrentStandingModel();

            // This call is outside any try, so an element that is not an object throws out of the
            // method and drops the rows already built.
            JSONObject standingObj = currentStandingArray.getJSONObject(standingCnt);
            //Populate the standing list response fields
            currentStandingModel.setPageNum(pageNum);
            currentStandingModel.setLeagueName(leagueName);
            currentStandingModel.setStartRow(startRow);
            currentStandingModel.setTotalPages(totalPages);
            currentStandingModel.setLeagueId(leagueId);
            currentStandingModel.setLocked(locked);

            currentStandingModel.setSite(standingObj.optString("site"));
            currentStandingModel.setGuid(standingObj.optString("guid"));
            currentStandingModel.setRank(standingObj.optString("rank"));
            currentStandingModel.setFbUserId(standingObj.optString("fbUserId"));
            currentStandingModel.setUserName(standingObj.optString("userName"));
            // The row keys are short forms here: cur maps to the current streak and high to the
            // high streak.
            currentStandingModel.setCurrentStreak(standingObj.optString("cur"));
            currentStandingModel.setHighStreak(standingObj.optString("high"));
            currentStandingModel.setAvatar(standingObj.optString("avatar"));
            currentStandingModel.setRowNum(standingObj.optString("row"));
            currentStandingModel.setBattingAvg(standingObj.optString("batting_avg"));
            currentStandingModel.setPickAvg(standingObj.optString("pick_avg"));

            currentStandingModels.add(currentStandingModel);
        }

		return currentStandingModels;
	}

    /**
     * Both all_time_streaks_bts and its queryResults are required; getJSONObject throws when
     * either is missing.
     */
    public List<AllTimeStandingModel> parseAllTimeStandings(EZJSONObject contentsObj) throws JSONException {

        List<AllTimeStandingModel> allTimeStandingModels = new ArrayList<AllTimeStandingModel>();
        JSONObject allTimeStreakObj = contentsObj.getJSONObject("all_time_streaks_bts");
        JSONObject queryResultsObj = allTimeStreakObj.getJSONObject("queryResults");

        // totalSize is copied onto every returned model as its total size.
        String pageNumber = queryResultsObj.optString("totalSize");
        EZJSONObject safeJsonObject;
        JSONArray currentStandingArray;
        // The loop sits inside the try, so an error part way returns the models built so far. For
        // example, if the third element is not an object, the cast throws and the first two are
        // returned.
        try {
            safeJsonObject = new EZJSONObject(queryResultsObj.toString());
            currentStandingArray = safeJsonObject.getJSONArray("row");

            for (int standingCnt = 0; standingCnt < currentStandingArray.length(); standingCnt++) {

                JSONObject standingObj = (JSONObject) currentStandingArray.get(standingCnt);

                AllTimeStandingModel allTimeStandingModel = new AllTimeStandingModel();

                allTimeStandingModel.setTotalSize(pageNumber);
                allTimeStandingModel.setStreak(standingObj.optString("streak"));
                allTimeStandingModel.setBrokenByFirstLast(standingObj.optString("broke_by_name_display_first_last"));
                allTimeStandingModel.setBrokenByLastFirst(standingObj.optString("broke_by_name_display_last_first"));
                allTimeStandingModel.setBrokenByPlayerId(standingObj.optString("broke_by_player_id"));
                allTimeStandingModel.setNickName(standingObj.optString("nickname"));
                allTimeStandingModel.setNickName(standingObj.optString("nickname"));
                allTimeStandingModel.setBrokenDate(standingObj.optString("broken_date"));

                allTimeStandingModels.add(allTimeStandingModel);
            }
        } catch (Exception e) {
            // Unlike the current standings, this path returns without logging.
            return allTimeStandingModels;
        }
        return allTimeStandingModels;
    }

    /**
     * This method has the same structure as the all-time standings, but reads all_time_streaks_mlb
     * and player fields.
     */
    public List<HitStreakStandingModel> parseMLBHitStreaks(EZJSONObject contentsObj) throws JSONException{

        List<HitStreakStandingModel> hitStreakStandingModels = new ArrayList<HitStreakStandingModel>();
        JSONObject allTimeStreaksObj = contentsObj.getJSONObject("all_time_streaks_mlb");
        JSONObject queryResultsObj = allTimeStreaksObj.getJSONObject("queryResults");

        String pageNumber = queryResultsObj.optString("totalSize");
        EZJSONObject safeJsonObject;
        JSONArray currentStandingArray;
        try {
            safeJsonObject = new EZJSONObject(queryResultsObj.toString());
            currentStandingArray = safeJsonObject.getJSONArray("row");

            for (int standingCnt = 0; standingCnt < currentStandingArray.length(); standingCnt++) {

                JSONObject standingObj = (JSONObject) currentStandingArray.get(standingCnt);

                HitStreakStandingModel hitStreakStandingModel = new HitStreakStandingModel();

                hitStreakStandingModel.setTotalSize(pageNumber);
                hitStreakStandingModel.setStreak(standingObj.optString("streak"));
                hitStreakStandingModel.setSeason(standingObj.optString("season"));
                hitStreakStandingModel.setTeamDisplayName(standingObj.optString("team_display"));
                hitStreakStandingModel.setPlayerNameFirstLast(standingObj.optString("name_display_first_last"));
                hitStreakStandingModel.setPlayerNameLastFirst(standingObj.optString("name_display_last_first"));
                hitStreakStandingModel.setPlayerId(standingObj.optString("player_id"));
                hitStreakStandingModels.add(hitStreakStandingModel);
            }
        } catch (Exception e) {
            // A failure returns the partial list silently, as in the all-time streaks.
            return hitStreakStandingModels;
        }
        return hitStreakStandingModels;
    }

    /**
     * optJSONObject is used here, so a response without user_standing yields an empty model rather
     * than an exception. The result is never null.
     */
    public UserStreakModel parseCurrentUserStading(EZJSONObject contentsObj) throws JSONException{
        UserStreakModel userStreak = new UserStreakModel();
        JSONObject userStandingObj = contentsObj.optJSONObject("user_standing");
        if (userStandingObj != null){

            userStreak.setCurrentStreak(userStandingObj.optString("cur"));
            userStreak.setHighStreak(userStandingObj.optString("high"));
            userStreak.setAvatar(userStandingObj.optString("avatar"));
            userStreak.setRank(userStandingObj.optString("rank"));
            userStreak.setFacebookUid(userStandingObj.optString("fbUserId"));
            userStreak.setGuid(userStandingObj.optString("guid"));
            userStreak.setUserName(userStandingObj.optString("userName"));
            userStreak.setBattingAvg(userStandingObj.optString("batting_avg"));
            userStreak.setPickAvg(userStandingObj.optString("pick_avg"));
        }

        return userStreak;
    }
}
