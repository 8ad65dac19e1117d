/*
 * Holds one frequently picked player: name, id, how many times selected, and counts of successful
 * and total picks. The counts are stored as ints but their getters return decimal strings. pickAvg
 * derives a three-decimal success ratio from the two counts. It is Parcelable with a fixed wire
 * order of three strings followed by two ints.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TopPickModel implements Parcelable {

    String mPlayerName = null;

    String mPlayerId = null;

    String mTimesSelected = null;

    private int mPickSuccess = 0;

    private int mPickTotal = 0;

    public TopPickModel() {

    }

    /*
     * constructor for Parcelable usage
     */
    public TopPickModel(Parcel in) {
        // Reads the three strings first and then the two ints, mirroring writeToParcel. Swapping a
        // readString and a readInt would corrupt every value after that point.
        mPlayerName = in.readString();
        mPlayerId = in.readString();
        mTimesSelected = in.readString();
        mPickSuccess = in.readInt();
        mPickTotal = in.readInt();
    }

    // setters/getters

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

    public void setTimesSelected(String timesSelected) {
        this.mTimesSelected = timesSelected;
    }

    public String getTimesSelected() {
        return mTimesSelected;
    }

    /**
     * method for setting attribute mPickSuccess
     * 
     * @param pickSuccess the pickSuccess
     */
    public void setPickSuccess(int pickSuccess) {
        this.mPickSuccess = pickSuccess;
    }

    /**
     * Converts the stored int to text, so 12 comes back as "12". Callers that need arithmetic must
     * parse the string or use pickAvg.
     */
    public String getPickSuccess() {
        return Integer.toString(this.mPickSuccess);
    }

    public void setPickTotal(int pickTotal) {
        this.mPickTotal = pickTotal;
    }

    public String getPickTotal() {
        return Integer.toString(this.mPickTotal);
    }

    /**
     * method to generate the pick Avg value
     * 
     * @return String - pick avg
     */
    public String pickAvg() {
        // A zero total returns "0.000" directly, because dividing by zero would give NaN or
        // Infinity. Otherwise the result is success divided by total, formatted to three decimals:
        // 7 of 20 gives 0.35, shown as "0.350". String.format uses the default locale, so some
        // devices show a comma separator, as in "0,350".
        return (mPickTotal == 0) ? "0.000" : String.format("%.3f", ((double) mPickSuccess / (double) mPickTotal));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPlayerName);
        dest.writeString(mPlayerId);
        dest.writeString(mTimesSelected);
        dest.writeInt(mPickSuccess);
        dest.writeInt(mPickTotal);
    }

    /**
     * Required static factory so a Parcel can rebuild TopPickModel instances and arrays of them.
     */
    public static final Parcelable.Creator<TopPickModel> CREATOR = new Parcelable.Creator<TopPickModel>() {
        public TopPickModel createFromParcel(Parcel in) {
            return new TopPickModel(in);
        }

        public TopPickModel[] newArray(int size) {
            return new TopPickModel[size];
        }
    };
}
