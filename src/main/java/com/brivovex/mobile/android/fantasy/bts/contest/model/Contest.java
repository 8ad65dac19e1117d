/*
 * Holds one contest read from a server JSON object and turns lists of such objects into a map of
 * open, upcoming and closed contests. The constructor copies each field with the lenient opt
 * getters and then derives two values: a contest id pair and a ContestState enum parsed from the
 * raw state string. toJSON writes the fields back under the same keys, so its output can be fed to
 * the constructor again. The two public static parsers share one helper, which either reads three
 * ready-made arrays or sorts a flat row list by each contest's derived state. The class is
 * Serializable so whole contests can travel in a Bundle.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.model;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contest implements Serializable {

	/**
	 * A fixed version id lets serialized contests be read back only while the field layout stays
	 * compatible; bump it when fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	private String gameId;
	private String instanceId;
	/**
	 * Stays null unless both instance and game ids are non-empty; the pair is ordered (instanceId,
	 * gameId).
	 */
	private Pair<String, String> contestId;	
	private String title;
	private String description;
	private String prize;
	private String contestState;	
	private int contestStateId;
	private boolean isOpen;
	private boolean isLocked;
	private String lockTime;	
	private boolean isUserPickEntered;
	private String userRank;
	private boolean isFinalRank;
	private boolean isRanked;
	private int numberOfPicks;
	private int numberOfTieBreakers;
	private String teamsGameDate;
	private String contestImageUrl;
	private String leaderBoardUrl;
	private String gameRulesUrl;	
	private String openTime;
	private int userScore;
	private String userScoreDisplayLine;
	private String contestStatusDescription;
	private String defaultDescriptionLine;
	private String defaultPickNameLine;
	/**
	 * Derived from contestState in the constructor and never updated afterwards.
	 */
	private ContestState currentState;
	private String generatingStatus;
	
	/**
	 * The opt getters never throw on a missing key: absent strings become empty strings, and
	 * absent booleans and ints become false and 0. A sparse or partial object therefore still
	 * yields a Contest.
	 */
	public Contest(JSONObject contestJson) {
		
		this.title = contestJson.optString("title");
		this.lockTime = contestJson.optString("lock_time");
		this.isOpen = contestJson.optBoolean("is_open");
		this.numberOfTieBreakers = contestJson.optInt("num_tiebreakers");
		this.isFinalRank = contestJson.optBoolean("is_final_rank");
		this.contestImageUrl = contestJson.optString("contest_icon_detail");
		this.leaderBoardUrl = contestJson.optString("leaderboard_url");
		this.gameRulesUrl = contestJson.optString("game_rules_url");
		this.isLocked = contestJson.optBoolean("is_locked");
		this.isRanked = contestJson.optBoolean("is_ranked");		
		this.gameId = contestJson.optString("pickem_game_id");
		this.numberOfPicks = contestJson.optInt("num_picks");		
		this.description = contestJson.optString("description");
		this.userRank = contestJson.optString("user_rank");
		this.prize = contestJson.optString("prize");
		this.teamsGameDate = contestJson.optString("teams_game_date_param");
		this.isUserPickEntered = contestJson.optBoolean("is_user_entered");
		this.instanceId = contestJson.optString("instance_id");
		this.contestState = contestJson.optString("contest_state");
		this.contestStateId = contestJson.optInt("contest_state_id");
		this.generatingStatus = contestJson.optString("generating_status");		
		
	    this.openTime = contestJson.optString("open_time");
	    this.userScore = contestJson.optInt("user_score");
	    this.userScoreDisplayLine = contestJson.optString("user_score_display_line");
	    this.contestStatusDescription = contestJson.optString("contest_status_description");
	    this.defaultDescriptionLine = contestJson.optString("pick_descriptor_line_default");
	    this.defaultPickNameLine = contestJson.optString("pick_name_line_default");
		
		// Both parts must be present. For example, an instance id of "7" with no pickem_game_id
		// leaves contestId null, so callers of getContestId must handle null.
		if (!TextUtils.isEmpty(instanceId) && !TextUtils.isEmpty(gameId)) {
			this.contestId = Pair.create(instanceId, gameId);
		}
		
		// Must run after contestState is assigned, since the enum is parsed from that string.
		this.currentState = getContextStateFrom(this.contestState);
		
	}
	/**
	 * The image url is written under two keys, but the constructor reads only contest_icon_detail.
	 * contestId and currentState are not written because the constructor derives them again.
	 */
	public JSONObject toJSON(){
		JSONObject outEntry = new JSONObject();
		
		try{
			outEntry.put("generating_status", generatingStatus);
			outEntry.put("lock_time", lockTime);
			outEntry.put("leaderboard_url", leaderBoardUrl);
			outEntry.put("is_open", isOpen);
			outEntry.put("num_tiebreakers",numberOfTieBreakers);
			outEntry.put("is_final_rank", isFinalRank);
			outEntry.put("contest_state", contestState);
			outEntry.put("contest_image", contestImageUrl);
			outEntry.put("contest_icon_detail", contestImageUrl);
			outEntry.put("is_locked", isLocked);
			outEntry.put("is_ranked", isRanked);
			outEntry.put("pickem_game_id", gameId);
			outEntry.put("title", title);
			outEntry.put("contest_state_id", contestStateId);
			outEntry.put("num_picks", numberOfPicks);
			outEntry.put("game_rules_url",gameRulesUrl);
			outEntry.put("description", description);
			outEntry.put("user_rank", userRank);
			outEntry.put("prize", prize);
			outEntry.put("teams_game_date_param", teamsGameDate);
			outEntry.put("is_user_entered", isUserPickEntered);
			outEntry.put("instance_id", instanceId);
			outEntry.put("open_time", openTime);
			outEntry.put("user_score", userScore);
			outEntry.put("user_score_display_line", userScoreDisplayLine);
			outEntry.put("contest_status_description", contestStatusDescription);
			outEntry.put("pick_name_line_default", defaultPickNameLine);
			outEntry.put("pick_descriptor_line_default", defaultDescriptionLine);			
			
		}catch(JSONException je){
			je.printStackTrace();
		}
		return outEntry;
	}
	
    /**
     * Returns the raw server string; getCurrentState gives the parsed enum.
     */
    public String getContestStateString() {
        return contestState;
    }
    public ContestState getCurrentState() {
        return currentState;
    }
	/**
	 * Compares each enum name to the string ignoring case. For example, "pre" gives PRE and
	 * "Locked" gives LOCKED. Empty, null or unknown text such as "done" falls back to INVALID.
	 */
	private ContestState getContextStateFrom(String contestState2) {
		ContestState contestState = ContestState.INVALID;

		if (!TextUtils.isEmpty(contestState2)) {
			for (ContestState cState : ContestState.values()) {
				if (cState.toString().compareToIgnoreCase(contestState2) == 0) {
					contestState = cState;
					break;
				}
			}
		}
		return contestState;
	}
	
	
	/** parses contests delivered as separate open, upcoming and closed arrays */
	public static Map<ContestMapping, List<Contest>> getGroupedContestsMapGroupedFromJSON(
			JSONObject contestResults) throws JSONException {
		// A null input gives null rather than an empty map, so callers must check the result.
		if(contestResults==null)
			return null;
		
		return getContestsMapFromJSONHelper(contestResults, true);
	}
	
	/** parses a flat contest list and sorts the contests by their state */
	public static Map<ContestMapping, List<Contest>> getContestsMapFromJSON(
			JSONObject contestResults) throws JSONException {
		if(contestResults==null)
			return null;
		
		return getContestsMapFromJSONHelper(contestResults,false);
	}
	
	/**
	 * Builds the OPEN, UPCOMING and CLOSED lists. The grouped flag picks between reading three
	 * separate arrays and classifying one flat row list. The input is copied through its string
	 * form into an EZJSONObject before any reading.
	 */
	private static Map<ContestMapping, List<Contest>> getContestsMapFromJSONHelper(
			JSONObject contestResults,boolean grouped) throws JSONException {

		Map<ContestMapping, List<Contest>> contestsMap = new ArrayMap<ContestMapping, List<Contest>>();

		List<Contest> openContests = new ArrayList<Contest>();
		List<Contest> upcomingContests = new ArrayList<Contest>();
		List<Contest> finishedContests = new ArrayList<Contest>();
		

		EZJSONObject fromJSONObject = new EZJSONObject(
				contestResults.toString());
		
		// Grouped mode reads the open_contests, upcoming_contests and closed_contests arrays under
		// the contests object and keeps their order.
		if(grouped){
			
			
			JSONArray openContestsJSONArray = fromJSONObject.getJSONObject("contests").getJSONArray("open_contests");
			
			JSONArray upcomingContestsJSONArray = fromJSONObject.getJSONObject("contests").getJSONArray("upcoming_contests");
			
			JSONArray closedContestsJSONArray = fromJSONObject.getJSONObject("contests").getJSONArray("closed_contests");
			
			// When an array comes back null its list stays empty, but it is still put in the map,
			// so all three keys are present either way.
			if (openContestsJSONArray != null) {				
				int openCount = openContestsJSONArray.length();

				// parse the open contests from result
				for (int i = 0; i < openCount; i++) {
					openContests.add(new Contest(openContestsJSONArray.getJSONObject(i)));
				}
			}
			contestsMap.put(ContestMapping.OPEN, openContests);

			// parse the upcoming contests from result
			if (upcomingContestsJSONArray != null) {				
				int upcomingCount = upcomingContestsJSONArray.length();

				for (int j = 0; j < upcomingCount; j++) {
					upcomingContests.add(new Contest(upcomingContestsJSONArray.getJSONObject(j)));
				}
			}
			contestsMap.put(ContestMapping.UPCOMING, upcomingContests);

			// parse the finished contests from result
			
			if (closedContestsJSONArray != null) {				
				int closedCount = closedContestsJSONArray.length();

				for (int k = 0; k < closedCount; k++) {
					finishedContests.add(new Contest(closedContestsJSONArray.getJSONObject(k)));
				}
			
			}
			contestsMap.put(ContestMapping.CLOSED, finishedContests);
			
		}else{
			
			// Flat mode expects the rows under contest_list, then queryResults, then row.
			JSONObject queryResults = fromJSONObject.getJSONObject("contest_list").getJSONObject("queryResults");
			
			queryResults.getString("totalSize");
			
			// The row array is read from a second EZJSONObject built from the queryResults text.
			EZJSONObject qrEZ = new EZJSONObject(queryResults.toString());
			JSONArray rowArray = qrEZ.getJSONArray("row");
			
			int rowLength = rowArray.length();
			
			for(int i=0; i<rowLength;i++){
				
				Contest contestObj = new Contest(rowArray.getJSONObject(i));
				
				if(contestObj != null){
				
					// Only PRE goes to upcoming and only FINAL goes to closed. Every other state,
					// including OPEN, LOCKED, SCORED and INVALID, lands in the open list. For
					// example, a row with contest_state "scored" is shown as open.
					if(contestObj.getCurrentState()==ContestState.PRE){
						upcomingContests.add(contestObj);
					}else if(contestObj.getCurrentState()==ContestState.FINAL){
						finishedContests.add(contestObj);
					}else{
						openContests.add(contestObj);
					}
					
				}
				
			}
			
			// Each list is put after the loop so empty lists still appear under their keys.
			contestsMap.put(ContestMapping.OPEN, openContests);
			contestsMap.put(ContestMapping.UPCOMING, upcomingContests);
			contestsMap.put(ContestMapping.CLOSED, finishedContests);
			
			
		}
		
		
		

		return contestsMap;
	}

	public String getPickemGameId() {
		return this.gameId;
	}
	public String getInstanceId(){
		return this.instanceId;
	}
	/**
	 * May be null; see the constructor's check on both ids.
	 */
	public Pair<String, String> getContestId() {
		return contestId;
	}
	public String getTitle() {
		return title;
	}
	
	public String getDescription() {
		return description;
	}
	public String getPrize() {
		return prize;
	}
	public boolean isOpen() {
		return isOpen;
	}
	public boolean isLocked() {
		return isLocked;
	}
	public boolean isRanked() {
		return isRanked;
	}
	public String getLockTime() {
		return lockTime;
	}
	public boolean isUserPickEntered() {
		return isUserPickEntered;
	}
	public String getUserRank() {
		return userRank;
	}
	public boolean isFinalRank() {
		return isFinalRank;
	}
	public int getNumberOfPicks() {
		return numberOfPicks;
	}	
	public int getNumberOfTieBreakers() {
		return numberOfTieBreakers;
	}
	public String getTeamsGameDate() {
		return teamsGameDate;
	}
	public String getContestImageUrl(){
		return contestImageUrl;
	}
	public String getGeneratingStatus() {
		return generatingStatus;
	}
	/**
	 * Same value as getContestStateString.
	 */
	public String getContestState() {
		return contestState;
	}
	public int getContestStateId() {
		return contestStateId;
	}
	
	public String getLeaderBoardUrl() {
		return leaderBoardUrl;
	}
	
	public String getGameRulesUrl(){
		return this.gameRulesUrl;
	}
	public String getOpenTime() {
		return openTime;
	}
	public int getUserScore() {
		return userScore;
	}
	public String getUserScoreDisplayLine() {
		return userScoreDisplayLine;
	}
	public String getContestStatusDescription() {
		return contestStatusDescription;
	}
	/**
	 * Returns the same field as getPickemGameId.
	 */
	public String getGameId() {
		return gameId;
	}
	public String getDefaultDescriptionLine(){
		return defaultDescriptionLine;
	}
	public String getDefaultPickNameLine(){
		return defaultPickNameLine;
	}
	/**
	 * Lists every field, including the derived contestId and currentState, for logging.
	 */
	@Override
	public String toString() {
		return "Contest [gameId=" + gameId + ", instanceId=" + instanceId
				+ ", contestId=" + contestId + ", title=" + title
				+ ", description=" + description + ", prize=" + prize
				+ ", contestState=" + contestState + ", contestStateId="
				+ contestStateId + ", isOpen=" + isOpen + ", isLocked="
				+ isLocked + ", lockTime=" + lockTime + ", isUserPickEntered="
				+ isUserPickEntered + ", userRank=" + userRank
				+ ", isFinalRank=" + isFinalRank + ", isRanked=" + isRanked
				+ ", numberOfPicks=" + numberOfPicks + ", numberOfTieBreakers="
				+ numberOfTieBreakers + ", teamsGameDate=" + teamsGameDate
				+ ", contestImageUrl=" + contestImageUrl + ", leaderBoardUrl="
				+ leaderBoardUrl + ", gameRulesUrl="+gameRulesUrl+ ", openTime=" + openTime
				+ ", userScore=" + userScore + ", userScoreDisplayLine="
				+ userScoreDisplayLine + ", contestStatusDescription="
				+ contestStatusDescription + ", defaultDescriptionLine="
				+ defaultDescriptionLine + ", defaultPickNameLine="
				+ defaultPickNameLine + ", generatingStatus=" + generatingStatus
				+ ", currentState=" + currentState + "]";
	}
	
	

	/** enum to unpack open, upcoming, finished contests */
	public enum ContestMapping {
		/**
		 * Keys of the map returned by the static parsers; the helper puts each one in every map it
		 * returns.
		 */
		OPEN, UPCOMING, CLOSED
	};
	
	/** enum to match up contest states */
	public enum ContestState {
		/**
		 * Constant names are matched against the server's contest_state text ignoring case.
		 * INVALID is also the fallback for any unmatched value, and adding a constant makes its
		 * name a recognized state.
		 */
		PRE, OPEN, LOCKED, SCORED, FINAL, INVALID
	}

}
