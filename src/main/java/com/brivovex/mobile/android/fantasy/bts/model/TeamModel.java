/*
 * Serializable value holder for one team. It has ten string fields that default to an empty string
 * and one home-team flag that defaults to false. A fresh instance therefore returns "" from every
 * String getter and false from isHomeTeam until a setter stores something else. The setters store
 * whatever they receive, null included. toString prints every field, which helps when logging.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import java.io.Serializable;

public class TeamModel implements Serializable {

    /**
     * Java serialization checks this fixed id when reading an object back. Changing it makes
     * previously serialized TeamModel data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 109324276868020985L;

    private String teamId = "";

    private String teamAbbrev = "";

    private String teamFullName = "";

    private String teamCode = "";

    private String wloc = "";

    private String locName = "";

    /**
     * The lock state is kept as a string, not a boolean, so callers compare text values against
     * it.
     */
    private String isLock = "";

    private String displayName = "";

    private String teamLoc = "";

    /**
     * The boolean getter follows the "is" naming style, so the accessors are isHomeTeam() and
     * setHomeTeam() rather than a get/set pair.
     */
    private boolean isHomeTeam = false;

    private String descriptor = "";

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamAbbrev() {
        return teamAbbrev;
    }

    public void setTeamAbbrev(String teamAbbrev) {
        this.teamAbbrev = teamAbbrev;
    }

    public String getTeamFullName() {
        return teamFullName;
    }

    public void setTeamFullName(String teamFullName) {
        this.teamFullName = teamFullName;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public void setTeamCode(String teamCode) {
        this.teamCode = teamCode;
    }

    public String getWloc() {
        return wloc;
    }

    public void setWloc(String wloc) {
        this.wloc = wloc;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTeamLoc() {
        return teamLoc;
    }

    public void setTeamLoc(String teamLoc) {
        this.teamLoc = teamLoc;
    }

    public boolean isHomeTeam() {
        return isHomeTeam;
    }

    public void setHomeTeam(boolean isHomeTeam) {
        this.isHomeTeam = isHomeTeam;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        // Lists all eleven fields in declaration order. A fresh instance prints "TeamModel
        // [teamId=, teamAbbrev=, ..., isHomeTeam=false, descriptor=]".
        return "TeamModel [teamId=" + teamId + ", teamAbbrev=" + teamAbbrev + ", teamFullName=" + teamFullName
                + ", teamCode=" + teamCode + ", wloc=" + wloc + ", locName=" + locName + ", isLock=" + isLock
                + ", displayName=" + displayName + ", teamLoc=" + teamLoc + ", isHomeTeam=" + isHomeTeam
                + ", descriptor=" + descriptor + "]";
    }

}
