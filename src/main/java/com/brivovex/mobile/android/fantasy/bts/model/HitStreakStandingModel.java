package com.brivovex.mobile.android.fantasy.bts.model;

/**
 * One row of the all-time hit streaks (a batter's run of games with a hit). Every field starts as
 * an empty string and stays a string.
 */
public class HitStreakStandingModel {
	private String totalSize = "";
	private String streak = "";
	private String season = "";
	private String teamDisplayName = "";
	private String playerNameFirstLast = "";
	private String playerNameLastFirst = "";
	private String playerId = "";

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}
	public String getStreak() {
		return streak;
	}
	public void setStreak(String streak) {
		this.streak = streak;
	}
	public String getSeason() {
		return season;
	}
	public void setSeason(String season) {
		this.season = season;
	}
	public String getTeamDisplayName() {
		return teamDisplayName;
	}
	public void setTeamDisplayName(String teamDisplayName) {
		this.teamDisplayName = teamDisplayName;
	}
	public String getPlayerNameFirstLast() {
		return playerNameFirstLast;
	}
	public void setPlayerNameFirstLast(String playerNameFirstLast) {
		this.playerNameFirstLast = playerNameFirstLast;
	}
	public void setPlayerNameLastFirst(String playerNameLastFirst) {
		this.playerNameLastFirst = playerNameLastFirst;
	}
	public String getPlayerId() {
		return playerId;
	}
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}
}
