/*
 * Holds one all-time standings record as plain text fields with getters and setters and no parsing
 * or checks. Every field starts as an empty string, so a getter returns null only after its setter
 * has been given null.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

public class AllTimeStandingModel {
	 private String totalSize = "";
	 private String streak = "";
	 private String brokenDate = "";
	 /**
	  * The two name orders are kept side by side. Nothing here derives one from the other, so a
	  * caller that changes one must also set the other to keep them matching.
	  */
	 private String brokenByLastFirst = "";
	 private String brokenByFirstLast = "";
	 private String nickName = "";
	 private String brokenByPlayerId = "";
	
	public String getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}
	public String getStreak() {
		return streak;
	}
	public void setStreak(String streak) {
		this.streak = streak;
	}
	public String getBrokenDate() {
		return brokenDate;
	}
	public void setBrokenDate(String brokenDate) {
		this.brokenDate = brokenDate;
	}
	public String getBrokenByLastFirst() {
		return brokenByLastFirst;
	}
	public void setBrokenByLastFirst(String brokenByLastFirst) {
		this.brokenByLastFirst = brokenByLastFirst;
	}
	public String getBrokenByFirstLast() {
		return brokenByFirstLast;
	}
	public void setBrokenByFirstLast(String brokenByFirstLast) {
		this.brokenByFirstLast = brokenByFirstLast;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getBrokenByPlayerId() {
		return brokenByPlayerId;
	}
	public void setBrokenByPlayerId(String brokenByPlayerId) {
		this.brokenByPlayerId = brokenByPlayerId;
	}
}
