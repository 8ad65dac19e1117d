/*
 * Holds the pitcher side of a matchup as plain strings that default to "". Getters therefore
 * return an empty string rather than null until a setter stores something else.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import java.io.Serializable;

/**
 * The opposing pitcher of a matchup. Every value is kept as a string and defaults to "".
 */
public class PitcherModel implements Serializable {

    /**
     * Fixed so that a serialized pitcher stays readable after compatible class changes.
     */
    private static final long serialVersionUID = 5290154425671811721L;

    private String pitcherId = "";
    private String pitcherNameFirstLast = "";
    private String pitcherNameLastFirst = "";
    private String pitcherDisplayRoster = "";
    private String pitcherEra = "";
    private String pitcherThrowHand = "";

    public String getPitcherId() {
        return pitcherId;
    }

    public void setPitcherId(String pitcherId) {
        this.pitcherId = pitcherId;
    }

    public String getPitcherNameFirstLast() {
        return pitcherNameFirstLast;
    }

    public void setPitcherNameFirstLast(String pitcherNameFirstLast) {
        this.pitcherNameFirstLast = pitcherNameFirstLast;
    }

    public void setPitcherNameLastFirst(String pitcherNameLastFirst) {
        this.pitcherNameLastFirst = pitcherNameLastFirst;
    }

    public String getPitcherDisplayRoster() {
        return pitcherDisplayRoster;
    }

    public void setPitcherDisplayRoster(String pitcherDisplayRoster) {
        this.pitcherDisplayRoster = pitcherDisplayRoster;
    }

    public String getPitcherEra() {
        return pitcherEra;
    }

    public void setPitcherEra(String pitcherEra) {
        this.pitcherEra = pitcherEra;
    }

    public String getPitcherThrowHand() {
        return pitcherThrowHand;
    }

    public void setPitcherThrowHand(String pitcherThrowHand) {
        this.pitcherThrowHand = pitcherThrowHand;
    }

    @Override
    public String toString() {
        // Lists only the id, first-last name, era and throw hand, leaving out the last-first name
        // and the display roster, e.g. "PitcherModel [123, First Last, 3.45, R]".
        return "PitcherModel [" + pitcherId + ", " + pitcherNameFirstLast + ", " + pitcherEra + ", "
                + pitcherThrowHand + "]";
    }
}
