/*
 * Holds one team from a daily team list response and converts it between JSON and Java objects.
 * getContestTeamListFromJSON walks dailyTeams, then gameDate, then team, builds one ContestTeam
 * per entry and sorts them by abbreviation. toJSON writes one team back with the keys the
 * constructor reads, but no helper here rebuilds the whole dailyTeams wrapper.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.model;

import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model object for a contest team.
 */
public class ContestTeam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String teamId;
    private String teamName;
    private String abbrevName;
    private String fullName;
    private String teamCode;
    private String oppDisplayLine;
    private String teamListOppLine;
    private String teamListPstatLine;
    private String shortOppDisplayLine;
    
    /**
     * json must not be null: there is no null check, so a null argument throws
     * NullPointerException on the first optString.
     */
    public ContestTeam(JSONObject json) {
        // Missing keys read as "", so the getters never return null for an object built here.
        this.teamId = json.optString("id");
        this.teamName = json.optString("name");
        this.abbrevName = json.optString("abbrev");
        this.fullName = json.optString("nameFull");
        this.teamCode = json.optString("code");
        this.oppDisplayLine = json.optString("opp_display_line");
        this.teamListOppLine = json.optString("team_list_opp_line");           
        this.teamListPstatLine = json.optString("team_list_pstat_line");
        this.shortOppDisplayLine = json.optString("short_opp_display_line");
    }

    /**
     * Writes this object back to JSONObject as if it was a daily contest team list document
     * response.
     * 
     * @return {@link JSONObject}
     */
    public JSONObject toJSON() {
        // Assigned before the first put; on a JSONException the partly filled object is returned.
        JSONObject ret = null;
        try {
            ret = new JSONObject();
            ret.put("id", this.teamId);
            ret.put("opp_display_line", this.oppDisplayLine);
            ret.put("name", this.teamName);
            ret.put("abbrev", this.abbrevName);
            ret.put("nameFull", this.fullName);
            ret.put("code", this.teamCode);
            ret.put("team_list_opp_line", this.teamListOppLine);
            ret.put("team_list_pstat_line", this.teamListPstatLine);
            ret.put("short_opp_display_line", this.shortOppDisplayLine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parses a {@code JSONObject} representation of a contests daily team list response into a
     * list.
     * 
     * @param jsonObj {@code JSONObject} representing a daily team list response.
     * @return {@link List} of {@link ContestTeam}
     */
    public static List<ContestTeam> getContestTeamListFromJSON(JSONObject jsonObj) {
        // jsonObj must not be null: only JSONException is caught, so the NullPointerException from
        // a null argument reaches the caller. A JSONException before the list is created leaves
        // the immutable empty list.
        List<ContestTeam> data = Collections.emptyList();
        try {
            // The array sits directly under gameDate, with no queryResults or row level as in the
            // other contest responses.
            JSONArray jsonData = new EZJSONObject(jsonObj.toString()).getJSONObject("dailyTeams")
                    .getJSONObject("gameDate").getJSONArray("team");
            int rows = jsonData.length();
            data = new ArrayList<ContestTeam>();
            for (int i = 0; i < rows; i++) {
                JSONObject jo = jsonData.getJSONObject(i);
                ContestTeam pick = new ContestTeam(jo);
                data.add(pick);
            }

            // sort the list by abbreviation
            if (data.size() > 0) {
                Collections.sort(data, new Comparator<ContestTeam>() {
                    @Override
                    public int compare(ContestTeam ct1, ContestTeam ct2) {
                        return ct1.getAbbrevName().compareTo(ct2.getAbbrevName());
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getOppDisplayLine() {
        return oppDisplayLine;
    }

    public String getAbbrevName() {
        return abbrevName;
    }

    public String getFullName() {
        return fullName;
    }
    
    public String getTeamCode() {
        return teamCode;
    }
    
    public String getTeamListPstatLine() {
        return teamListPstatLine;
    }

    public String getShortOppDisplayLine() {
        return shortOppDisplayLine;
    }
    
    public String getTeamListOppLine() {
        return teamListOppLine;
    }
}
