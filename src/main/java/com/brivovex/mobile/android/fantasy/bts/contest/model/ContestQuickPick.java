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
 * Model object for a contest quick pick.
 */
public class ContestQuickPick implements Serializable, Comparable<ContestQuickPick> {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String quickPickId;
    private String quickPickName;
    private String quickPickDescription;

    public ContestQuickPick(JSONObject json) {
        // There is no null check here, so a null json throws NullPointerException.
        this.quickPickId = json.optString("qp_id");
        this.quickPickName = json.optString("qp_name");
        this.quickPickDescription = json.optString("qp_desc");
    }

    /**
     * Writes this quick pick back to JSONObject as if it was a contest quick pick list document
     * response.
     * 
     * @return {@link JSONObject}
     */
    public JSONObject toJSON() {
        JSONObject ret = null;
        try {
            ret = new JSONObject();
            ret.put("qp_id", this.quickPickId);
            ret.put("qp_name", this.quickPickName);
            ret.put("qp_desc", this.quickPickDescription);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parses a {@code JSONObject} representation of a contests quick pick list into a list.
     * 
     * @param jsonObj {@code JSONObject} representing a quick pick list.
     * @return {@link List} of {@link ContestQuickPick}
     */
    public static List<ContestQuickPick> getContestQuickPickListFromJSON(JSONObject jsonObj) {
        // With no null guard, a null jsonObj throws NullPointerException at toString(), which the
        // JSONException handler does not catch.
        List<ContestQuickPick> data = Collections.emptyList();
        try {
            JSONObject jsonResponse = new EZJSONObject(jsonObj.toString())
                    .getJSONObject("contest_quick_pick_list").getJSONObject("queryResults");

            JSONArray jsonData = new EZJSONObject(jsonResponse.toString()).getJSONArray("row");
            int rows = jsonData.length();
            // A failure on a later row returns the quick picks parsed so far.
            data = new ArrayList<ContestQuickPick>();
            for (int i = 0; i < rows; i++) {
                JSONObject jo = jsonData.getJSONObject(i);
                ContestQuickPick pick = new ContestQuickPick(jo);
                data.add(pick);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Creates a {@code JSONObject} representation of the given quickPickList.
     * 
     * @param quickPickList - list of valid quick picks.
     * @return {@code JSONObject}, or null if the list is null or empty
     * @throws JSONException
     */
    public static JSONObject getContestQuickPickListToJSON(List<ContestQuickPick> quickPickList)
            throws JSONException {
        if (quickPickList == null || quickPickList.size() == 0) {
            return null;
        }

        // Builds the "contest_quick_pick_list" / "queryResults" / "row" path that
        // getContestQuickPickListFromJSON reads.
        JSONObject contestQuickPickList = new JSONObject();

        JSONObject wrapper = new JSONObject();
        JSONObject queryResults = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        for (ContestQuickPick quickPick : quickPickList) {
            jsonArray.put(quickPick.toJSON());
        }

        queryResults.put("row", jsonArray);
        wrapper.put("queryResults", queryResults);
        contestQuickPickList.put("contest_quick_pick_list", wrapper);
        return contestQuickPickList;
    }

    public String getQuickPickId() {
        return quickPickId;
    }

    public String getQuickPickName() {
        return quickPickName;
    }

    @Override
    public String toString() {
        return "ContestQuickPick [quickPickId=" + quickPickId + ", quickPickName=" + quickPickName
                + "]";
    }

    @Override
    public int compareTo(ContestQuickPick otherQuickPick) {
        // Ordering is by id string, not by number, so "10" sorts before "9". Two quick picks with
        // the same id compare as 0.
        return this.quickPickId.compareTo(otherQuickPick.quickPickId);
    }

    public String getQuickPickDescription() {
        return quickPickDescription;
    }
}
