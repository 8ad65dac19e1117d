/*
 * Groups the games of one recent pick under a game date and a streak value. It can be sent through
 * a Parcel together with its nested RecentPickGameModel entries. Both constructors create an empty
 * game list, so addGame and getGames never meet a null list. The Parcel format is the date, then
 * the streak, then the typed game list.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RecentPickModel implements Parcelable {

    String mGameDate = null;

    String mStreak = null;

    ArrayList<RecentPickGameModel> mGames = null;

    public RecentPickModel() {
        super();
        mGames = new ArrayList<RecentPickGameModel>();
    }

    /*
     * constructor for Parcelable usage
     */
    public RecentPickModel(Parcel in) {
        mGameDate = in.readString();
        mStreak = in.readString();
        // The list must exist before readTypedList, which fills a list it is given rather than
        // creating one.
        mGames = new ArrayList<RecentPickGameModel>();
        in.readTypedList(mGames, RecentPickGameModel.CREATOR);
    }

    /**
     * method for setting attribute mGameDate
     * 
     * @param gameDate
     *            the gameDate
     */
    public void setGameDate(String gameDate) {
        this.mGameDate = gameDate;
    }

    public String getGameDate() {
        return mGameDate;
    }

    /**
     * method for setting attribute mStreak
     * 
     * @param streak
     *            the streak
     */
    public void setStreak(String streak) {
        this.mStreak = streak;
    }

    public String getStreak() {
        return mStreak;
    }

    public void addGame(RecentPickGameModel game) {
        mGames.add(game);
    }

    /**
     * Returns the internal list itself, so changes the caller makes show up in this model and in
     * what writeToParcel later writes.
     */
    public List<RecentPickGameModel> getGames() {
        return mGames;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mGameDate);
        dest.writeString(mStreak);
        // Writes the games after the two strings. The Parcel constructor depends on that order
        // when it reads them back with RecentPickGameModel.CREATOR.
        dest.writeTypedList(mGames);
    }

    public static final Parcelable.Creator<RecentPickModel> CREATOR = new Parcelable.Creator<RecentPickModel>() {
        public RecentPickModel createFromParcel(Parcel in) {
            return new RecentPickModel(in);
        }

        public RecentPickModel[] newArray(int size) {
            return new RecentPickModel[size];
        }
    };
}
