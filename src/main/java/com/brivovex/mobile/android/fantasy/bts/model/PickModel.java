/*
 * Describes one pick date for the picks screens: a result text, the picked games, the date and
 * several lock and timing flags, all stored through setters. String fields default to an empty
 * string and booleans to false. An unfilled model therefore reads as a date whose picks are not
 * locked and that has no games.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One pick date of the user: its state and the games (picks) made for it.
 */
public class PickModel implements Serializable {

    /**
     * Fixed so that serialized pick dates stay readable across compatible class changes.
     */
    private static final long serialVersionUID = -3279458620717380934L;

    private String dayResult = "";
    /** Null when the date has no picks. */
    private ArrayList<GameModel> gameModelList;
    /** "yyyy-MM-dd" */
    private String gameDate = "";
    /**
     * False until set; nothing in this class derives it from the lock flags or the dates.
     */
    private boolean canAddPick;
    private String relativeToTodayET = "";
    private boolean todaysPick;
    private boolean tomorrowPick;
    private boolean picksLocked;
    private boolean dayLocked;
    /**
     * Kept as text exactly as set; nothing in this class parses the lock times.
     */
    private String picksLockTimeET = "";
    private String dayLockTimeET = "";
    private boolean gameDay;

    public void setDayResult(String dayResult) {
        this.dayResult = dayResult;
    }

    /**
     * Returns the stored list itself, so changes made through it change this model; callers must
     * handle null.
     */
    public ArrayList<GameModel> getGameModelList() {
        return gameModelList;
    }

    public void setGameModelList(ArrayList<GameModel> gameModelList) {
        this.gameModelList = gameModelList;
    }

    public String getGameDate() {
        return gameDate;
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

    public boolean isCanAddPick() {
        return canAddPick;
    }

    public void setCanAddPick(boolean canAddPick) {
        this.canAddPick = canAddPick;
    }

    public String getRelativeToTodayET() {
        return relativeToTodayET;
    }

    public void setRelativeToTodayET(String relativeToTodayET) {
        this.relativeToTodayET = relativeToTodayET;
    }

    public boolean isTodaysPick() {
        return todaysPick;
    }

    public void setTodaysPick(boolean todaysPick) {
        this.todaysPick = todaysPick;
    }

    public boolean isTomorrowPick() {
        return tomorrowPick;
    }

    public void setTomorrowPick(boolean tomorrowPick) {
        this.tomorrowPick = tomorrowPick;
    }

    public boolean isPicksLocked() {
        return picksLocked;
    }

    public void setPicksLocked(boolean picksLocked) {
        this.picksLocked = picksLocked;
    }

    public void setDayLocked(boolean dayLocked) {
        this.dayLocked = dayLocked;
    }

    public void setPicksLockTimeET(String picksLockTimeET) {
        this.picksLockTimeET = picksLockTimeET;
    }

    public void setDayLockTimeET(String dayLockTimeET) {
        this.dayLockTimeET = dayLockTimeET;
    }

    public void setGameDay(boolean gameDay) {
        this.gameDay = gameDay;
    }
}
