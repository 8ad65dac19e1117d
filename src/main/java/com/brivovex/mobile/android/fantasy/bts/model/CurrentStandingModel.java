/*
 * Holds one row of a current standings page as text. It covers paging data (page number, start
 * row, total pages), league data, the user's identity and avatar, and rank, streak and average
 * figures. It is a plain bean with no parsing or validation, so every numeric value stays a
 * string.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

public class CurrentStandingModel {
	 private String pageNum = "";
	 private String leagueName = "";
	 private String startRow = "";
	 private String totalPages = "";
	 private String leagueId= "";
	 /**
	  * locked holds text rather than a boolean, so a check must compare its contents.
	  */
	 private String locked = "";
	 private String site = "";
	 private String guid = "";
	 /**
	  * Rank and streaks are strings, so comparing or sorting them as text puts "10" before "9";
	  * parse them first when order matters.
	  */
	 private String rank = "";
	 private String fbUserId = "";
	 private String userName = "";
	 private String currentStreak = "";
	 /**
	  * highStreak and currentStreak are set independently; nothing keeps highStreak at or above
	  * currentStreak.
	  */
	 private String highStreak = "";
	 private String avatar = "";
	 private String battingAvg = "";
	 private String pickAvg = "";
	 /**
	  * Unlike the other fields, rowNum has no empty-string default, so getRowNum returns null
	  * until setRowNum is called.
	  */
	 private String rowNum;
	
	public String getPageNum() {
		return pageNum;
	}
	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
	public String getLeagueName() {
		return leagueName;
	}
	public void setLeagueName(String leagueName) {
		this.leagueName = leagueName;
	}
	public String getStartRow() {
		return startRow;
	}
	public void setStartRow(String startRow) {
		this.startRow = startRow;
	}
	public String getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}
	public String getLeagueId() {
		return leagueId;
	}
	public void setLeagueId(String leagueId) {
		this.leagueId = leagueId;
	}
	public String getLocked() {
		return locked;
	}
	public void setLocked(String locked) {
		this.locked = locked;
	}
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getFbUserId() {
		return fbUserId;
	}
	public void setFbUserId(String fbUserId) {
		this.fbUserId = fbUserId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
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
	
	public String getRowNum() {
		return rowNum;
	}
	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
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
