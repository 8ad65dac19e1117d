package com.brivovex.mobile.android.fantasy.bts.model;

import java.util.List;

/**
 * Profile stats are kept mostly as ready-to-show strings. Each field's initial value is what its
 * getter returns until a setter runs.
 */
public class ProfileModel {

    private String mDisplayName = "";

    private String mAvatar = "";

    /**
     * This starts null, unlike the other string fields, which start as "" or a placeholder.
     * Callers of getFbUserId must handle null.
     */
    private String mFbUid = null;

    private String mCurrentStreak = "";

    private String mSeasonLong = "";

    private String mMulliganNumber = "0";

    private String mMulliganStatus = "";

    /**
     * Pick counts are kept as ints, but their getters return decimal strings, e.g. 7 becomes "7".
     */
    private int mPickSuccess = 0;

    private int mPickTotal = 0;

    /**
     * This is never computed from mPickSuccess and mPickTotal. It stays ".000" until setPickAvg
     * runs, so it can disagree with the counts.
     */
    private String mPickAvg = ".000";

    private String mHits = "0";

    private String mAtBats = "0";

    private String mBattingAvg = "-";

    /**
     * Both pick lists start null, not empty, and their getters return null until set. The setters
     * store the caller's list itself, so later changes to it show here.
     */
    private List<RecentPickModel> mRecentPicks = null;

    private List<TopPickModel> mTopPicks = null;

    /**
     * getter for mDisplayName
     */
    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * setter for mDisplayName
     */
    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    /**
     * getter for mAvatar
     */
    public String getAvatar() {
        return mAvatar;
    }

    /**
     * setter for mAvatar
     */
    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    /**
     * getter for mFbUid
     */
    public String getFbUserId() {
        return mFbUid;
    }

    /**
     * setter for mFbUid
     */
    public void setFbUserId(String fbUserId) {
        this.mFbUid = fbUserId;
    }

    /**
     * getter for mCurrentStreak
     */
    public String getCurrentStreak() {
        return mCurrentStreak;
    }

    /**
     * setter for mCurrentStreak
     */
    public void setCurrentStreak(String mCurrentStreak) {
        this.mCurrentStreak = mCurrentStreak;
    }

    /**
     * getter for mSeasonLong
     */
    public String getSeasonLong() {
        return mSeasonLong;
    }

    /**
     * setter for mSeasonLong
     */
    public void setSeasonLong(String mSeasonLong) {
        this.mSeasonLong = mSeasonLong;
    }

    /**
     * getter for mMulliganNumber
     */
    public String getMulliganNumber() {
        return mMulliganNumber;
    }

    /**
     * setter for mMulliganNumber
     */
    public void setMulliganNumber(String mMulliganNumber) {
        this.mMulliganNumber = mMulliganNumber;
    }

    /**
     * getter for mPickSuccess
     */
    public String getPickSuccess() {
        return Integer.toString(this.mPickSuccess);
    }

    /**
     * setter for mPickSuccess
     */
    public void setPickSuccess(int pickSuccess) {
        this.mPickSuccess = pickSuccess;
    }

    /**
     * getter for mPickTotal
     */
    public String getPickTotal() {
        return Integer.toString(this.mPickTotal);
    }

    /**
     * setter for mPickTotal
     */
    public void setPickTotal(int mPickTotal) {
        this.mPickTotal = mPickTotal;
    }

    /**
     * getter for mPickAvg
     */
    public String getPickAvg() {
        return mPickAvg;
    }

    /**
     * setter for mPickAvg
     */
    public void setPickAvg(String pickAvg) {
        this.mPickAvg = pickAvg;
    }

    /**
     * getter for mHits
     */
    public String getHits() {
        return mHits;
    }

    /**
     * setter for mHits
     */
    public void setHits(String mHits) {
        this.mHits = mHits;
    }

    /**
     * getter for mAtBats
     */
    public String getAtBats() {
        return mAtBats;
    }

    /**
     * setter for mAtBats
     */
    public void setAtBats(String mAtBats) {
        this.mAtBats = mAtBats;
    }

    /**
     * getter for mBattingAvg
     */
    public String getBattingAvg() {
        return mBattingAvg;
    }

    /**
     * setter for mBattingAvg
     */
    public void setBattingAvg(String mBattingAvg) {
        this.mBattingAvg = mBattingAvg;
    }

    /**
     * method for setting attribute mRecentPicks
     * 
     * @param recentPicks
     *            the recentPicks
     */
    public void setRecentPicks(List<RecentPickModel> recentPicks) {
        this.mRecentPicks = recentPicks;
    }

    public List<RecentPickModel> getRecentPicks() {
        return mRecentPicks;
    }

    /**
     * method for setting attribute mTopPicks
     * 
     * @param topPicks
     *            the topPicks
     */
    public void setTopPicks(List<TopPickModel> topPicks) {
        this.mTopPicks = topPicks;
    }

    public List<TopPickModel> getTopPicks() {
        return mTopPicks;
    }

    public String getMulliganStatus() {
        return mMulliganStatus;
    }

    public void setMulliganStatus(String mulliganStatus) {
        this.mMulliganStatus = mulliganStatus;
    }
}
