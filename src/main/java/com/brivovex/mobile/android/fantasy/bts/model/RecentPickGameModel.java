/*
 * Holds one game inside a recent pick: the opponent, the picked player, hits, at-bats, a status
 * and an opponent descriptor, all kept as strings that start as null. It implements Parcelable so
 * it can be passed through an Android Parcel. writeToParcel and the Parcel constructor must handle
 * the same seven strings in the same order. RecentPickModel hands CREATOR to readTypedList when it
 * rebuilds its game list from a Parcel.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecentPickGameModel implements Parcelable {

    // constant values for the game status parameter
    public static final String STATUS_SAVE_VALUE = "SAVE";

    public static final String STATUS_PUSH_VALUE = "PUSH";

    public static final String STATUS_SPONSOR_SAVE = "sponsorSave";

    String mOppTeam = null;

    String mPlayerName = null;

    String mPlayerId = null;

    String mHits = null;

    String mAtBats = null;

    String mStatus = null;

    String mOppTeamDescriptor = null;

    public RecentPickGameModel() {

    }

    /*
     * constructor for Parcelable usage
     */
    public RecentPickGameModel(Parcel in) {
        // Reads the strings in exactly the order writeToParcel writes them. If a field is added,
        // removed or reordered in one method but not the other, every later field gets its
        // neighbour's value. A field that was null when written comes back as null.
        mOppTeam = in.readString();
        mPlayerName = in.readString();
        mPlayerId = in.readString();
        mHits = in.readString();
        mAtBats = in.readString();
        mStatus = in.readString();
        mOppTeamDescriptor = in.readString();
    }

    // setters/getters

    public void setOpponentTeam(String oppTeam) {
        this.mOppTeam = oppTeam;
    }

    public String getOpponentTeam() {
        return mOppTeam;
    }

    public void setPlayerName(String playerName) {
        this.mPlayerName = playerName;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public void setPlayerId(String playerId) {
        this.mPlayerId = playerId;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public void setHits(String hits) {
        this.mHits = hits;
    }

    public String getHits() {
        return mHits;
    }

    public void setAtBats(String ab) {
        this.mAtBats = ab;
    }

    public String getAtBats() {
        return mAtBats;
    }

    /**
     * method for setting attribute mStatus
     * 
     * @param status
     *            the status
     */
    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getOppTeamDescriptor() {
        return mOppTeamDescriptor;
    }

    public void setOppTeamDescriptor(String oppTeamDescriptor) {
        this.mOppTeamDescriptor = oppTeamDescriptor;
    }

    /**
     * Returns 0 because only plain strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads back: opponent, player
        // name, player id, hits, at-bats, status, descriptor.
        dest.writeString(mOppTeam);
        dest.writeString(mPlayerName);
        dest.writeString(mPlayerId);
        dest.writeString(mHits);
        dest.writeString(mAtBats);
        dest.writeString(mStatus);
        dest.writeString(mOppTeamDescriptor);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances. RecentPickModel passes it to
     * readTypedList so each nested game is built through the Parcel constructor.
     */
    public static final Parcelable.Creator<RecentPickGameModel> CREATOR = new Parcelable.Creator<RecentPickGameModel>() {
        public RecentPickGameModel createFromParcel(Parcel in) {
            return new RecentPickGameModel(in);
        }

        public RecentPickGameModel[] newArray(int size) {
            return new RecentPickGameModel[size];
        }
    };
}
