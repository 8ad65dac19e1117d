package com.brivovex.mobile.android.fantasy.bts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A player's points, badges and prizes. Badges start as an empty list; prizes stay null unless
 * they were read.
 */
public class PointsModel {
	private String lifetimePoints = "";
	private String currentPoints = "";
	private List<BadgeModel> badges = new ArrayList<BadgeModel>();
	private List<PrizeModel> prizes;

	public String getLifetimePoints() {
		return lifetimePoints;
	}
	public void setLifetimePoints(String lifetimePoints) {
		this.lifetimePoints = lifetimePoints;
	}
	public String getCurrentPoints() {
		return currentPoints;
	}
	public void setCurrentPoints(String currentPoints) {
		this.currentPoints = currentPoints;
	}
	public List<BadgeModel> getBadges() {
		return badges;
	}
	public void setBadges(List<BadgeModel> badges) {
		this.badges = badges;
	}
	public List<PrizeModel> getPrizes() {
		return prizes;
	}
	public void setPrizes(List<PrizeModel> prizes) {
		this.prizes = prizes;
	}
}
