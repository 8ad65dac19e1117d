/*
 * Holds a player's streaks, rank, identity and averages as strings that start as "". Getters
 * therefore return an empty string rather than null until a setter stores something else.
 * LeaderBoardOrder.getStreakValue reads currentStreak, highStreak, battingAvg or pickAvg from it,
 * depending on the order.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

/**
 * A player's own streaks and standing (the user's row of a leaderboard, or the user part of the
 * picks and stats responses). Every field starts as an empty string.
 */
public class UserStreakModel {
	/**
	 * LeaderBoardOrder.CURRENT returns this value, and HIGH returns highStreak.
	 */
	private String currentStreak = "";
	private String highStreak = "";
	private String avatar = "";
	private String rank = "";
	private String facebookUid = "";
	private String guid = "";
	private String userName = "";
	/**
	 * Kept as text like the streaks; LeaderBoardOrder.BATTING_AVG makes getStreakValue return it
	 * unparsed.
	 */
	private String battingAvg = "";
	private String pickAvg = "";

	public String getCurrentStreak() {
		return currentStreak;
	}
	public void setCurrentStreak(String currentStreak) {
		this.currentStreak = currentStreak;
	}
	public String getHighStreak() {
		return highStreak;
	}
	public void setHighStreak(String highStreak) {
		this.highStreak = highStreak;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getFacebookUid() {
		return facebookUid;
	}
	public void setFacebookUid(String facebookUid) {
		this.facebookUid = facebookUid;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getBattingAvg() {
		return battingAvg;
	}
	public void setBattingAvg(String battingAvg) {
		this.battingAvg = battingAvg;
	}
	public String getPickAvg() {
		return pickAvg;
	}
	public void setPickAvg(String pickAvg) {
		this.pickAvg = pickAvg;
	}
}
