/*
 * Holds one entry from a contest player pool response and converts it between JSON and Java
 * objects. The constructor and toJSON use the same keys. The two static helpers read and build the
 * contest_player_pool, then queryResults, then row wrapper, so a list written by
 * getContestPlayerListToJSON parses back through getContestPlayerListFromJSON in the same order.
 * Fields are set only at construction and are exposed through getters, with no setters.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.model;

import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model object for a contest player.
 */
public class ContestPlayer implements Serializable {

    private static final long serialVersionUID = 1L;

    private String poolId;
    private String playerId;
    /**
     * Filled from pick_name_line, the same key ContestPick stores as pickNameLine.
     */
    private String playerName;
    /**
     * Read from headshot_img, while ContestPick reads headshot_image; the two keys are not
     * interchangeable.
     */
    private String playerImageUrl;
    private String teamId;
    private String pickDescriptorLine;
    private String statsDisplayLine;
    private String teamNameAbbrev;
    private String playerListStatLine;
    private String playerListOppLine;
    
    public ContestPlayer(JSONObject json) {
        // A null json leaves all fields null; otherwise missing keys come back as "".
        if (json != null) {
            this.poolId = json.optString("pool_id");
            this.playerId = json.optString("player_id");
            this.playerName = json.optString("pick_name_line");
            this.playerImageUrl = json.optString("headshot_img");
            this.teamId = json.optString("team_id");
            this.pickDescriptorLine = json.optString("pick_descriptor_line");
            this.statsDisplayLine = json.optString("stat_display_line");
            this.teamNameAbbrev = json.optString("team_name_abbrev");
            this.playerListStatLine = json.optString("player_list_stat_line");
            this.playerListOppLine = json.optString("player_list_opp_line");
        }
    }

    /**
     * Writes this player back to JSONObject as if it was a contest player pool document
     * response.
     * 
     * @return {@link JSONObject}
     */
    public JSONObject toJSON() {
        // Assigned before any put; on a JSONException the partly filled object is returned.
        JSONObject ret = null;
        try {
            ret = new JSONObject();
            // Keys mirror the constructor, so a player passed back through the constructor gets
            // the same values, except null fields, which put omits and the constructor then reads
            // as "".
            ret.put("pool_id", this.poolId);
            ret.put("pick_descriptor_line", this.pickDescriptorLine);
            ret.put("headshot_img", this.playerImageUrl);
            ret.put("player_id", this.playerId);
            ret.put("team_id", this.teamId);
            ret.put("stat_display_line", this.statsDisplayLine);
            ret.put("pick_name_line", this.playerName);
            ret.put("team_name_abbrev", this.teamNameAbbrev);
            ret.put("player_list_stat_line", this.playerListStatLine);
            ret.put("player_list_opp_line", this.playerListOppLine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parses a {@code JSONObject} representation of a contest player pool response into a
     * list.
     * 
     * @param jsonObj {@code JSONObject} representing a contest player pool response.
     * @return {@link List} of {@link ContestPlayer}
     */
    public static List<ContestPlayer> getContestPlayerListFromJSON(JSONObject jsonObj) {
        // Null input gives an immutable empty list.
        if (jsonObj == null) {
            return Collections.emptyList();
        }

        // Stays immutable and empty if a JSONException is thrown before the rows are read; a
        // failure inside the loop returns the rows parsed so far.
        List<ContestPlayer> data = Collections.emptyList();
        try {
            JSONObject jsonResponse = new EZJSONObject(jsonObj.toString())
                    .getJSONObject("contest_player_pool").getJSONObject("queryResults");

            JSONArray jsonData = new EZJSONObject(jsonResponse.toString()).getJSONArray("row");
            int rows = jsonData.length();
            data = new ArrayList<ContestPlayer>();
            // Rows keep their response order; no sort is applied.
            for (int i = 0; i < rows; i++) {
                JSONObject jo = jsonData.getJSONObject(i);
                ContestPlayer pick = new ContestPlayer(jo);
                data.add(pick);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Creates a {@code JSONObject} representation of the given availablePlayerList.
     * 
     * @param availablePlayerList - list of valid picks for a given pool.
     * @return {@code JSONObject}, or null if the list is null or empty
     * @throws JSONException
     */
    public static JSONObject getContestPlayerListToJSON(final List<ContestPlayer> availablePlayerList)
            throws JSONException {
        // Null or empty input returns null; a JSONException from put propagates to the caller.
        if (availablePlayerList == null || availablePlayerList.size() == 0) {
            return null;
        }

        JSONObject contestPlayerPool = new JSONObject();

        JSONObject wrapper = new JSONObject();
        JSONObject queryResults = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        for (int i = 0, size = availablePlayerList.size(); i < size; i++) {
            jsonArray.put(availablePlayerList.get(i).toJSON());
        }

        queryResults.put("row", jsonArray);
        wrapper.put("queryResults", queryResults);
        contestPlayerPool.put("contest_player_pool", wrapper);
        return contestPlayerPool;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPoolId() {
        return poolId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPickDescriptorLine() {
        return pickDescriptorLine;
    }

    public String getStatsDisplayLine() {
        return statsDisplayLine;
    }
    
    public String getTeamId() {
        return teamId;
    }
    
    public String getPlayerImageUrl() {
        return playerImageUrl;
    }

    public String getTeamNameAbbrev() {
        return teamNameAbbrev;
    }

    public String getPlayerListStatLine() {
        return playerListStatLine;
    }

    public String getPlayerListOppLine() {
        return playerListOppLine;
    }
}
