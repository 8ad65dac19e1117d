/*
 * Carries one badge's text fields and an earned flag, and moves them between Android components by
 * writing them to a Parcel and reading them back through CREATOR. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel holds values by position,
 * not by name.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BadgeModel implements Parcelable {
	
	private String earned_ts;
	private boolean isEarned;
	String mTitle = null;
	String mDescription = null;
	String mBalance = null;
	String mUrl = null;
	String mAssetCode = null;
	public static final String NO_VALUE = "0.00";
	
	public BadgeModel(){
		
	}
	/**
	 * Reads in the exact order that writeToParcel writes: asset code, title, description, balance,
	 * url, earned_ts, then one byte. A new field must go at the same position in both methods, or
	 * every later value shifts into the wrong field.
	 */
	public BadgeModel(Parcel badgeData){
		mAssetCode = badgeData.readString();
		mTitle = badgeData.readString();
		mDescription = badgeData.readString();
		mBalance = badgeData.readString();
		mUrl = badgeData.readString();
		earned_ts = badgeData.readString();
		// The flag travels as a single byte, so a written 1 reads back as true and a 0 as false.
		isEarned = badgeData.readByte() != 0;
	}
	
	public String getAssetCode() {
		return mAssetCode;
	}

	public void setAssetCode(String assetCode) {
		this.mAssetCode = assetCode;
	}

	public void setTitle(String title){
		this.mTitle = title;
	}
	
	public String getTitle(){
		return mTitle;
	}
	public void setIsEarned(boolean isEarned){
		this.isEarned = isEarned;
	}
	
	public boolean getIsEarned(){
		return this.isEarned;
	}
	
	public void setDescription(String description){
		this.mDescription = description;
	}
	
	public String getDescription(){
		return mDescription;
	}
	
	public void setBalance(String balance){
		this.mBalance = balance;
	}
	
	public String getBalance(){
		return mBalance;
	}
	
	public void setUrl(String url){
		this.mUrl = url;
	}
	
	public String getUrl(){
		return mUrl;
	}
	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAssetCode);
		dest.writeString(mTitle);
		dest.writeString(mDescription);
		dest.writeString(mBalance);
		dest.writeString(mUrl);
		dest.writeString(earned_ts);
		dest.writeByte((byte)(this.isEarned? 1 : 0));
		
		
	}
	public static final Parcelable.Creator<BadgeModel> CREATOR
    = new Parcelable.Creator<BadgeModel>() {
        public BadgeModel createFromParcel(Parcel in) {
            return new BadgeModel(in);
        }

        public BadgeModel[] newArray(int size) {
            return new BadgeModel[size];
        }
    };
    public String getEarned_ts() {
		return earned_ts;
	}
	public void setEarned_ts(String earned_ts) {
		this.earned_ts = earned_ts;
	}
}
