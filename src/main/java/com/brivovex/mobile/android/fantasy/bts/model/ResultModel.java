/*
 * Reads the keys "inning", "pitcher_name" and "description" into three string fields. toJSON
 * writes them back under the same keys, so a model survives a round trip through JSON unchanged. A
 * static helper turns a JSON array into a list of models, one per element. The class is
 * Serializable with a fixed serialVersionUID.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * model class for a single at-bat result (inning, pitcher, description) read from JSON
 */
public class ResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String inning;

    private String pitcher;

    private String result;

    public ResultModel() {
        super();
    }

    /**
     * optString returns an empty string for a missing key, so after this constructor no field is
     * null. With the no-argument constructor the fields stay null until a setter is called.
     */
    public ResultModel(JSONObject object) {
        this.inning = object.optString("inning");
        this.pitcher = object.optString("pitcher_name");
        this.result = object.optString("description");
    }

    /**
     * The result field goes out under "description", the same key the constructor reads it from,
     * so new ResultModel(m.toJSON()) gives back the same inning, pitcher and result.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("inning", this.inning);
        result.put("description", this.result);
        result.put("pitcher_name", this.pitcher);
        return result;
    }

    public static List<ResultModel> getResultListModelFromJSON(JSONArray resultFeatureEntries) throws JSONException {
        final List<ResultModel> resultFeatureList;
        // A null or empty array gives Collections.emptyList(). That list is immutable, so callers
        // must not add to it. Any other array gives a new ArrayList.
        if (null != resultFeatureEntries && resultFeatureEntries.length() > 0) {
            resultFeatureList = new ArrayList<ResultModel>();
            for (int i = 0, size = resultFeatureEntries.length(); i < size; i++) {
                // getJSONObject throws JSONException if an element is not an object. For example,
                // [{"inning":"3"}, 5] fails at index 1, and no partial list is returned.
                resultFeatureList.add(new ResultModel(resultFeatureEntries.getJSONObject(i)));
            }
        } else {
            resultFeatureList = Collections.emptyList();
        }
        return resultFeatureList;
    }

    /**
     * @return the inning
     */
    public String getInning() {
        return inning;
    }

    /**
     * @param inning
     *            the inning to set
     */
    public void setInning(String inning) {
        this.inning = inning;
    }

    /**
     * @return the pitcher
     */
    public String getPitcher() {
        return pitcher;
    }

    /**
     * @param pitcher
     *            the pitcher to set
     */
    public void setPitcher(String pitcher) {
        this.pitcher = pitcher;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

    /**
     * @param result
     *            the result to set
     */
    public void setResult(String result) {
        this.result = result;
    }
}
