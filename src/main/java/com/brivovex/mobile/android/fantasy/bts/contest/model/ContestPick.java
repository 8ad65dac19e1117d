/*
 * Holds one pick from a contest user picks response and converts it between JSON and Java objects.
 * The constructor reads each row field by key, toJSON writes the same keys back, and the static
 * helpers walk the contest_user_picks, then queryResults, then row path in both directions.
 * Because of that shared path, a list written by getContestPickListToJSON can be read again by
 * getContestPickListFromJSON or getContestPickMapFromJSON. Reading gives either one list sorted by
 * seq or two lists split by the tie breaker flag. The statusIndicator enum is never read from or
 * written to JSON; only the raw status_indicator string passes through.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.model;

import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model object for a contest pick.
 */
public class ContestPick implements Serializable {

    /**
     * Enumeration for sending an action for a pick.
     */
    public enum ACTION {
        ADD, EDIT, REMOVE, SUBMIT
    }

    /**
     * Enum for determining if a pick is a tie breaker pick.
     */
    public enum TIEBREAKER {
        TRUE, FALSE
    }

    /**
     * Pick status indicator types.
     */
    public enum StatusIndicator {
        PENDING,
        SUCCESS,
        FAIL,
        PUSH
    }

    private static final long serialVersionUID = 1L;

    private String paramId;
    private String pickNameLine;
    private String playerImage;
    private String playerId;
    private boolean isResultFinal;
    private boolean isResultDisplayed;
    private boolean isPicked;
    private boolean isTieBreaker;
    private boolean isLocked;
    private String pickValue;
    private String poolId;
    private String pickDescriptorLine;
    private String resultLine;
    /**
     * Read from "seq", and 0 when the key is absent; getContestPickListFromJSON orders picks by
     * this value.
     */
    private int sequenceNumber;
    /**
     * Raw status_indicator text as received; the constructor and toJSON move only this string,
     * never the enum below.
     */
    private String tempStatusIndicator;
    private String statusIndicatorId;
    /**
     * Set only through setStatusIndicator, so it is null after construction and is not part of
     * toJSON's output.
     */
    private StatusIndicator statusIndicator;

    public ContestPick(JSONObject json) {
        // A null json leaves every String field null, every boolean false and sequenceNumber 0.
        if (json != null) {
            // optString, optBoolean and optInt fall back to "", false and 0 for missing keys, so a
            // non-null json never leaves a String field null.
            this.paramId = json.optString("param_id");
            this.pickNameLine = json.optString("pick_name_line");
            this.playerImage = json.optString("headshot_image");
            this.playerId = json.optString("player_id");
            this.isResultFinal = json.optBoolean("is_result_final");
            this.isPicked = json.optBoolean("is_picked");
            this.isTieBreaker = json.optBoolean("is_tiebreaker");
            this.isResultDisplayed = json.optBoolean("is_result_displayed");
            this.isLocked = json.optBoolean("is_locked");
            this.poolId = json.optString("pool_id");
            this.pickValue = json.optString("pick_value");
            this.pickDescriptorLine = json.optString("pick_descriptor_line");
            this.resultLine = json.optString("result_line");
            this.tempStatusIndicator = json.optString("status_indicator");
            this.statusIndicatorId = json.optString("status_indicator_id");
            this.sequenceNumber = json.optInt("seq");
        }
    }

    /**
     * Writes this pick back to JSONObject as if it was a pool members contest pick document response.
     * 
     * @return {@link JSONObject}
     */
    public JSONObject toJSON() {
        // Keys mirror those the constructor reads, so passing the result back through the
        // constructor restores every value but statusIndicator; a null String comes back as ""
        // because put with a null value stores no key.
        JSONObject ret = new JSONObject();
        try {
            ret.put("result_line", this.resultLine);
            ret.put("headshot_image", this.playerImage);
            ret.put("is_result_final", this.isResultFinal);
            ret.put("is_picked", this.isPicked);
            ret.put("is_tiebreaker", this.isTieBreaker);
            ret.put("is_result_displayed", this.isResultDisplayed);
            ret.put("is_locked", this.isLocked);
            ret.put("pool_id", this.poolId);
            ret.put("pick_value", this.pickValue);
            ret.put("pick_descriptor_line", this.pickDescriptorLine);
            ret.put("param_id", this.paramId);
            ret.put("seq", this.sequenceNumber);
            ret.put("player_id", this.playerId);
            ret.put("status_indicator", this.tempStatusIndicator);
            ret.put("status_indicator_id", this.statusIndicatorId);
            ret.put("pick_name_line", this.pickNameLine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parses a {@code JSONObject} representation of a contests user picks response into a list.
     * 
     * @param jsonObj
     *            {@code JSONObject} representing a contests user picks response.
     * @return {@link List} of {@link ContestPick}
     */
    public static List<ContestPick> getContestPickListFromJSON(JSONObject jsonObj) {
        // Null input gives an immutable empty list, so callers can iterate without a null check
        // but must not add to it.
        if (jsonObj == null) {
            return Collections.emptyList();
        }

        // Stays the immutable empty list if a JSONException is thrown before the rows are read; a
        // failure inside the loop instead returns the mutable list with the rows parsed so far,
        // unsorted.
        List<ContestPick> data = Collections.emptyList();
        try {
            // The input is re-parsed from its string into an EZJSONObject before walking
            // contest_user_picks and then queryResults.
            JSONObject jsonResponse = new EZJSONObject(jsonObj.toString()).getJSONObject("contest_user_picks")
                    .getJSONObject("queryResults");

            JSONArray jsonData = new EZJSONObject(jsonResponse.toString()).getJSONArray("row");
            int rows = jsonData.length();
            data = new ArrayList<ContestPick>();
            for (int i = 0; i < rows; i++) {
                JSONObject jo = jsonData.getJSONObject(i);
                ContestPick pick = new ContestPick(jo);
                data.add(pick);
            }

            // sort the list by seq
            if (data.size() > 0) {
                Collections.sort(data, new Comparator<ContestPick>() {
                    @Override
                    public int compare(ContestPick cp1, ContestPick cp2) {
                        // Comparing with < and > rather than subtracting keeps the order right
                        // even for values far apart, such as Integer.MIN_VALUE and
                        // Integer.MAX_VALUE, whose difference would overflow.
                        return (cp1.getSequenceNumber() < cp2.getSequenceNumber() ? -1 : (cp1.getSequenceNumber() > cp2
                                .getSequenceNumber() ? 1 : 0));
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Map-ifies a given {@code JSONObject} representation of a contests user picks response, splitting
     * tie breaker picks from regular picks.
     * 
     * @param jsonObj
     *            {@code JSONObject} representing a contests user picks response.
     * @return {@link Map} of {@link TIEBREAKER} to {@link List} of {@link ContestPick}
     */
    public static Map<TIEBREAKER, List<ContestPick>> getContestPickMapFromJSON(JSONObject jsonObj) {
        // Null input gives an immutable empty map.
        if (jsonObj == null) {
            return Collections.emptyMap();
        }

        // A JSONException before the rows gives this immutable empty map; one inside the loop
        // leaves the new HashMap with neither key, so get returns null for both.
        Map<TIEBREAKER, List<ContestPick>> data = Collections.emptyMap();
        try {
            JSONObject jsonResponse = new EZJSONObject(jsonObj.toString()).getJSONObject("contest_user_picks").getJSONObject(
                    "queryResults");

            JSONArray jsonData = new EZJSONObject(jsonResponse.toString()).getJSONArray("row");
            int rows = jsonData.length();
            data = new HashMap<TIEBREAKER, List<ContestPick>>();
            List<ContestPick> currentTieBreakerList = new ArrayList<ContestPick>();
            List<ContestPick> currentPickList = new ArrayList<ContestPick>();

            // Row order is kept within each list; unlike getContestPickListFromJSON there is no
            // sort by seq.
            for (int i = 0; i < rows; i++) {
                JSONObject jo = jsonData.getJSONObject(i);
                ContestPick pick = new ContestPick(jo);

                // determine which list to place it in
                if (!pick.isTieBreaker) {
                    currentPickList.add(pick);
                }
                else {
                    currentTieBreakerList.add(pick);
                }
            }

            // Both keys are put on success even when a list is empty, so callers get an empty
            // list, not null.
            data.put(TIEBREAKER.TRUE, currentTieBreakerList);
            data.put(TIEBREAKER.FALSE, currentPickList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Creates a {@code JSONObject} representation of the given pick list.
     * 
     * @param availablePlayerList - list of picks.
     * @return {@code JSONObject}, or null if the list is null or empty
     * @throws JSONException
     */
    public static JSONObject getContestPickListToJSON(final List<ContestPick> availablePlayerList) throws JSONException {
        // Null or empty input returns null rather than an empty wrapper; unlike the parsers, this
        // method lets JSONException reach the caller.
        if (availablePlayerList == null || availablePlayerList.size() == 0) {
            return null;
        }

        JSONObject contestPlayerPool = new JSONObject();

        JSONObject wrapper = new JSONObject();
        JSONObject queryResults = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        // Each pick is written with toJSON in list order, and the wrapper keys match what
        // getContestPickListFromJSON reads, so the output parses back into the same picks,
        // re-sorted by seq.
        for (int i = 0, size = availablePlayerList.size(); i < size; i++) {
            jsonArray.put(availablePlayerList.get(i).toJSON());
        }

        queryResults.put("row", jsonArray);
        wrapper.put("queryResults", queryResults);
        contestPlayerPool.put("contest_user_picks", wrapper);
        return contestPlayerPool;
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getPickNameLine() {
        return pickNameLine;
    }

    public void setPickNameLine(String pickNameLine) {
        this.pickNameLine = pickNameLine;
    }

    public String getPlayerImage() {
        return playerImage;
    }

    public void setPlayerImage(String playerImage) {
        this.playerImage = playerImage;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public boolean isResultFinal() {
        return isResultFinal;
    }

    public void setResultFinal(boolean isResultFinal) {
        this.isResultFinal = isResultFinal;
    }

    public boolean isResultDisplayed() {
        return isResultDisplayed;
    }

    public void setResultDisplayed(boolean isResultDisplayed) {
        this.isResultDisplayed = isResultDisplayed;
    }

    public boolean isPicked() {
        return isPicked;
    }

    public void setPicked(boolean isPicked) {
        this.isPicked = isPicked;
    }

    public boolean isTieBreaker() {
        return isTieBreaker;
    }

    public void setTieBreaker(boolean isTieBreaker) {
        this.isTieBreaker = isTieBreaker;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public String getPickValue() {
        return pickValue;
    }

    public void setPickValue(String pickValue) {
        this.pickValue = pickValue;
    }

    public String getPoolId() {
        return poolId;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    public String getPickDescriptorLine() {
        return pickDescriptorLine;
    }

    public void setPickDescriptorLine(String pickDescriptorLine) {
        this.pickDescriptorLine = pickDescriptorLine;
    }

    public String getResultLine() {
        return resultLine;
    }

    public void setResultLine(String resultLine) {
        this.resultLine = resultLine;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getTempStatusIndicator() {
        return tempStatusIndicator;
    }

    public void setTempStatusIndicator(String tempStatusIndicator) {
        this.tempStatusIndicator = tempStatusIndicator;
    }

    public StatusIndicator getStatusIndicator() {
        return statusIndicator;
    }

    public void setStatusIndicator(StatusIndicator statusIndicator) {
        this.statusIndicator = statusIndicator;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Has no setter; the value comes only from status_indicator_id in the JSON given to the
     * constructor.
     */
    public String getStatusIndicatorId() {
        return statusIndicatorId;
    }

    @Override
    public String toString() {
        // Includes statusIndicator, which toJSON leaves out.
        return "ContestPick [paramId=" + paramId + ", pickNameLine=" + pickNameLine + ", playerImage=" + playerImage
                + ", playerId=" + playerId + ", isResultFinal=" + isResultFinal + ", isResultDisplayed="
                + isResultDisplayed + ", isPicked=" + isPicked + ", isTieBreaker=" + isTieBreaker + ", isLocked="
                + isLocked + ", pickValue=" + pickValue + ", poolId=" + poolId + ", pickDescriptorLine="
                + pickDescriptorLine + ", resultLine=" + resultLine + ", sequenceNumber=" + sequenceNumber
                + ", tempStatusIndicator=" + tempStatusIndicator + ", statusIndicatorId=" + statusIndicatorId
                + ", statusIndicator=" + statusIndicator + "]";
    }
}
