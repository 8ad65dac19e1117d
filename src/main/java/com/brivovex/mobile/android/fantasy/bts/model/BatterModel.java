/*
 * Holds one batter's identity and hit statistics plus a list of result records as a Serializable
 * bean, so it can be stored or passed whole, for example inside a serialized GameModel. Every
 * statistic is kept as the text the caller set, and nothing here parses or computes values, so
 * seasonBattingAvg is not derived from seasonHits and seasonAtBats and the two can disagree.
 * String fields start empty, while results starts null and is normalized by getResults.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class BatterModel implements Serializable {
    /**
         * UID
         */
    private static final long serialVersionUID = -1923062015144985999L;
    
    private String batterNameFirstLast = "";
    private String batterNameLastFirst = "";
    private String batterBattingHand = "";
    /**
     * Season, historical and current figures form separate sets with no link between them. For
     * example, setting seasonHits to "10" and seasonAtBats to "40" leaves seasonBattingAvg
     * unchanged until it is set to ".250" directly.
     */
    private String seasonGamesPlayed = "";
    private String seasonAtBats = "";
    private String seasonHits = "";
    private String seasonBattingAvg = "";
    private String historicalGamesPlayed = "";
    private String historicalAtBats = "";
    private String historicalHits = "";
    private String historicalBattingAvg = "";
    private String currentAtBats = "";
    private String currentHits = "";
    /**
     * startingYear and endYear are independent strings; nothing checks that the start comes before
     * the end.
     */
    private String startingYear = "";
    private String endYear = "";
    private String batterId = "";
    private String pickPercentage = "";

    /**
     * Serializing a BatterModel succeeds only if the stored list and each ResultModel in it are
     * serializable, because this field is not transient.
     */
    private List<ResultModel> results;

    public String getBatterNameFirstLast() {
        return batterNameFirstLast;
    }

    public void setBatterNameFirstLast(String batterNameFirstLast) {
        this.batterNameFirstLast = batterNameFirstLast;
    }

    public String getBatterNameLastFirst() {
        return batterNameLastFirst;
    }

    public void setBatterNameLastFirst(String batterNameLastFirst) {
        this.batterNameLastFirst = batterNameLastFirst;
    }

    public String getBatterBattingHand() {
        return batterBattingHand;
    }

    public void setBatterBattingHand(String batterBattingHand) {
        this.batterBattingHand = batterBattingHand;
    }

    public String getSeasonGamesPlayed() {
        return seasonGamesPlayed;
    }

    public void setSeasonGamesPlayed(String seasonGamesPlayed) {
        this.seasonGamesPlayed = seasonGamesPlayed;
    }

    public String getSeasonAtBats() {
        return seasonAtBats;
    }

    public void setSeasonAtBats(String seasonAtBats) {
        this.seasonAtBats = seasonAtBats;
    }

    public String getSeasonHits() {
        return seasonHits;
    }

    public void setSeasonHits(String seasonHits) {
        this.seasonHits = seasonHits;
    }

    public String getSeasonBattingAvg() {
        return seasonBattingAvg;
    }

    public void setSeasonBattingAvg(String seasonBattingAvg) {
        this.seasonBattingAvg = seasonBattingAvg;
    }

    public String getHistoricalGamesPlayed() {
        return historicalGamesPlayed;
    }

    public void setHistoricalGamesPlayed(String historicalGamesPlayed) {
        this.historicalGamesPlayed = historicalGamesPlayed;
    }

    public String getHistoricalAtBats() {
        return historicalAtBats;
    }

    public void setHistoricalAtBats(String historicalAtBats) {
        this.historicalAtBats = historicalAtBats;
    }

    public String getHistoricalHits() {
        return historicalHits;
    }

    public void setHistoricalHits(String historicalHits) {
        this.historicalHits = historicalHits;
    }

    public String getHistoricalBattingAvg() {
        return historicalBattingAvg;
    }

    public void setHistoricalBattingAvg(String historicalBattingAvg) {
        this.historicalBattingAvg = historicalBattingAvg;
    }

    public String getStartingYear() {
        return startingYear;
    }

    public void setStartingYear(String startingYear) {
        this.startingYear = startingYear;
    }

    public String getEndYear() {
        return endYear;
    }

    public void setEndYear(String endYear) {
        this.endYear = endYear;
    }

    public String getBatterId() {
        return batterId;
    }

    public void setBatterId(String batterId) {
        this.batterId = batterId;
    }

    public String getPickPercentage() {
        return pickPercentage;
    }

    public void setPickPercentage(String pickPercentage) {
        this.pickPercentage = pickPercentage;
    }

	/**
	 * @return the currentAtBats
	 */
	public String getCurrentAtBats() {
		return currentAtBats;
	}

	/**
	 * @param currentAtBats the currentAtBats to set
	 */
	public void setCurrentAtBats(String currentAtBats) {
		this.currentAtBats = currentAtBats;
	}

	/**
	 * @return the currentHits
	 */
	public String getCurrentHits() {
		return currentHits;
	}

	/**
	 * @param currentHits the currentHits to set
	 */
	public void setCurrentHits(String currentHits) {
		this.currentHits = currentHits;
	}

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list are
     * visible through getResults.
     */
    public void setResults(List<ResultModel> results) {
        this.results = results;
    }

    public List<ResultModel> getResults() {
        // Callers never get null. A null or empty list is replaced by the shared immutable empty
        // list, which throws on add, while a non-empty list is returned directly and can be
        // changed through the returned reference.
        return results == null || results.size() == 0 ? Collections.<ResultModel> emptyList() : results;
    }
    
    @Override
    public String toString() {
        // Lists the scalar fields only and leaves results out, so two batters with different
        // result lists print the same.
        return "BatterModel [batterNameFirstLast=" + batterNameFirstLast + ", batterNameLastFirst=" + batterNameLastFirst + ", batterBattingHand=" + batterBattingHand + ", seasonGamesPlayed="
                + seasonGamesPlayed + ", seasonAtBats=" + seasonAtBats + ", seasonHits=" + seasonHits + ", seasonBattingAvg=" + seasonBattingAvg + ", historicalGamesPlayed=" + historicalGamesPlayed
                + ", historicalAtBats=" + historicalAtBats + ", historicalHits=" + historicalHits + ", historicalBattingAvg=" + historicalBattingAvg + ", currentAtBats=" + currentAtBats + ", currentHits="
                + currentHits + ", startingYear=" + startingYear + ", endYear=" + endYear + ", batterId=" + batterId + ", pickPercentage=" + pickPercentage + "]";
    }
}
