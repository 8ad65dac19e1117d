package com.brivovex.mobile.android.fantasy.bts.model;

/**
 * How a leaderboard is sorted. The order value is the first parameter of a standings request, and
 * the streak value is the column a row shows for that order.
 */
public enum LeaderBoardOrder {
	CURRENT("cur"),
	HIGH("high"),
	BATTING_AVG("batting_avg"),
	PICK_AVG("pick_avg");

	private final String orderValue;

	LeaderBoardOrder(String orderValue) {
		this.orderValue = orderValue;
	}

	public String getOrderValue() {
		return orderValue;
	}

	public String getStreakValue(CurrentStandingModel row) {
		return pick(row.getCurrentStreak(), row.getHighStreak(), row.getBattingAvg(), row.getPickAvg());
	}

	public String getStreakValue(UserStreakModel user) {
		return pick(user.getCurrentStreak(), user.getHighStreak(), user.getBattingAvg(), user.getPickAvg());
	}

	private String pick(String cur, String high, String battingAvg, String pickAvg) {
		switch (this) {
			case CURRENT:
				return cur;
			case BATTING_AVG:
				return battingAvg;
			case PICK_AVG:
				return pickAvg;
			default:
				return high;
		}
	}
}
