/*
 * Holds everything shown for one game pick: the batter, pitcher and both team models, plus
 * identifiers, lock timing, pick and scoring state, result text and a matchup line. It is
 * Serializable, so a whole game with its nested models can be stored or passed at once. That works
 * only if the PitcherModel and TeamModel objects it holds are serializable too, as BatterModel is.
 * The class is a plain bean with no logic beyond toString, so keeping flags such as isPicked,
 * canEditPick and isLocked consistent is left to whoever sets them.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import java.io.Serializable;

public class GameModel implements Serializable {
    /**
         * UID
         */
    private static final long serialVersionUID = -1407458708983414646L;

    /**
     * The four nested models start null and have no defaults, so callers must check them before
     * use.
     */
    private BatterModel batterModel;
    private PitcherModel pitcherModel;
    /**
     * batterTeamModel and oppTeamModel share the TeamModel type; only the field a team is stored
     * in tells which side it is on.
     */
    private TeamModel batterTeamModel;
    private TeamModel oppTeamModel;
    
    /**
     * isDoubleHeader and gameNumber are set independently; nothing here ties a game number to the
     * double-header flag.
     */
    private boolean isDoubleHeader = false;
    private String gameId = "";
    private String gameNumber = "";
    private boolean isPicked = false;
    private boolean isScored = false;
    private String scoreStr = "";

    /**
     * isLocked holds text, not a boolean, even though its getter is named isLocked().
     */
    private String isLocked = "";

    /**
     * lockTimeET and pickLockTimeDisplayET are separate strings; neither is formatted from the
     * other here.
     */
    private String lockTimeET = "";
    private String gameDate = "";
    private String gameDateTime = "";
    private String gamePk = "";
    private String result = "";
    
    /**
     * Booleans default to false, so a new game reads as unpicked, unscored and not editable until
     * they are set.
     */
    private boolean canEditPick = false;
    private String runningStreak = "";
    private String scoreResultType = "";
    private String pickResultType = "";
    private String pickLockTimeDisplayET = "";

    /**
     * matchupLine is the only String field without an empty-string default, so getMatchupLine
     * returns null until it is set.
     */
    private String matchupLine;

    public boolean isDoubleHeader() {
        return isDoubleHeader;
    }

    public void setDoubleHeader(boolean isDoubleHeader) {
        this.isDoubleHeader = isDoubleHeader;
    }

    public String getGameNumber() {
        return gameNumber;
    }

    public void setGameNumber(String gameNumber) {
        this.gameNumber = gameNumber;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public BatterModel getBatterModel() {
        return batterModel;
    }

    public void setBatterModel(BatterModel batterModel) {
        this.batterModel = batterModel;
    }

    public PitcherModel getPitcherModel() {
        return pitcherModel;
    }

    public void setPitcherModel(PitcherModel pitcherModel) {
        this.pitcherModel = pitcherModel;
    }

    public TeamModel getBatterTeamModel() {
        return batterTeamModel;
    }

    public void setBatterTeamModel(TeamModel batteredTeamModel) {
        this.batterTeamModel = batteredTeamModel;
    }

    public boolean isPicked() {
        return isPicked;
    }

    public void setPicked(boolean isPicked) {
        this.isPicked = isPicked;
    }

    public TeamModel getOppTeamModel() {
        return oppTeamModel;
    }

    public void setOppTeamModel(TeamModel oppTeamModel) {
        this.oppTeamModel = oppTeamModel;
    }

    public String getLockTimeET() {
        return lockTimeET;
    }

    public void setLockTimeET(String lockTimeET) {
        this.lockTimeET = lockTimeET;
    }

    public String getGameDate() {
        return gameDate;
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

    /**
     * Returns the stored string, so a caller must compare its text rather than treat it as a flag.
     */
    public String isLocked() {
        return isLocked;
    }

    public void setLocked(String isLocked) {
        this.isLocked = isLocked;
    }

    public String getGameDateTime() {
        return gameDateTime;
    }

    public void setGameDateTime(String gameTime) {
        this.gameDateTime = gameTime;
    }

    public boolean isScored() {
        return isScored;
    }

    public void setScored(boolean isScored) {
        this.isScored = isScored;
    }

    public String getScoreStr() {
        return scoreStr;
    }

    public void setScoreStr(String scoreStr) {
        this.scoreStr = scoreStr;
    }

    public String getGamePk() {
        return gamePk;
    }

    public void setGamePk(String gamePk) {
        this.gamePk = gamePk;
    }

    public void setMatchupLine(String matchupLine) {
        this.matchupLine = matchupLine;
    }

    public String getMatchupLine() {
        return matchupLine;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

	/**
	 * @return the canEditPick
	 */
	public boolean isCanEditPick() {
		return canEditPick;
	}

	/**
	 * @param canEditPick the canEditPick to set
	 */
	public void setCanEditPick(boolean canEditPick) {
		this.canEditPick = canEditPick;
	}

	/**
	 * @return the runningStreak
	 */
	public String getRunningStreak() {
		return runningStreak;
	}

	/**
	 * @param runningStreak the runningStreak to set
	 */
	public void setRunningStreak(String runningStreak) {
		this.runningStreak = runningStreak;
	}

	/**
	 * @return the scoreResultType
	 */
	public String getScoreResultType() {
		return scoreResultType;
	}

	/**
	 * @param scoreResultType the scoreResultType to set
	 */
	public void setScoreResultType(String scoreResultType) {
		this.scoreResultType = scoreResultType;
	}

	/**
	 * @return the pickResultType
	 */
	public String getPickResultType() {
		return pickResultType;
	}

	/**
	 * @param pickResultType the pickResultType to set
	 */
	public void setPickResultType(String pickResultType) {
		this.pickResultType = pickResultType;
	}

	/**
	 * @return the pickLockTimeDisplayET
	 */
	public String getPickLockTimeDisplayET() {
		return pickLockTimeDisplayET;
	}

	/**
	 * @param pickLockTimeDisplayET the pickLockTimeDisplayET to set
	 */
	public void setPickLockTimeDisplayET(String pickLockTimeDisplayET) {
		this.pickLockTimeDisplayET = pickLockTimeDisplayET;
	}

	@Override
	public String toString() {
		// Prints the nested models through their own toString, so a null model appears as "null"
		// and the batter model adds its full field list.
		return "GameModel [isDoubleHeader=" + isDoubleHeader + ", gameId=" + gameId + ", gameNumber=" + gameNumber + ", isPicked=" + isPicked + ", isScored=" + isScored + ", scoreStr=" + scoreStr
				+ ", isLocked=" + isLocked + ", lockTimeET=" + lockTimeET + ", gameDate=" + gameDate + ", gameDateTime=" + gameDateTime + ", gamePk=" + gamePk + ", result=" + result
				+ ", batterModel=" + batterModel + ", pitcherModel=" + pitcherModel + ", batterTeamModel=" + batterTeamModel + ", oppTeamModel=" + oppTeamModel + ", matchupLine=" + matchupLine
				+ ", canEditPick=" + canEditPick + ", runningStreak=" + runningStreak + ", scoreResultType=" + scoreResultType + ", pickResultType=" + pickResultType + ", pickLockTimeDisplayET="
				+ pickLockTimeDisplayET + "]";
	}
}
