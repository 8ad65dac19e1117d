/*
 * Holds one prize's titles, id, media links, earned and claimed state and their timestamps. It is
 * filled by setters after the no-argument constructor, or rebuilt from a Parcel through CREATOR,
 * which Android calls to unmarshal it.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Prize that can be passed between Android components through a Parcel. The Parcel constructor
 * reads the fields in the order writeToParcel writes them.
 */
public class PrizeModel implements Parcelable {
	private String title;
	private String prizeTitle;
	private int id;
	private String mAssetCode;
	private String media_url;
	private String prize_media_url;
	private boolean claimed;
	private boolean earned;
	private String earned_ts;
	private String claimed_ts;

	/**
	 * Leaves the strings null, id at 0 and both flags false until the setters run.
	 */
	public PrizeModel() {
	}

	public PrizeModel(Parcel in) {
		title = in.readString();
		prizeTitle = in.readString();
		id = in.readInt();
		mAssetCode = in.readString();
		media_url = in.readString();
		prize_media_url = in.readString();
		// Booleans travel as one byte each, 1 or 0, and any nonzero byte reads back as true.
		claimed = in.readByte() != 0;
		earned = in.readByte() != 0;
		earned_ts = in.readString();
		claimed_ts = in.readString();
	}

	/**
	 * A new field must be written here and read at the same position in the Parcel constructor;
	 * otherwise every later field is read from the wrong place.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(prizeTitle);
		dest.writeInt(id);
		dest.writeString(mAssetCode);
		dest.writeString(media_url);
		dest.writeString(prize_media_url);
		dest.writeByte((byte) (claimed ? 1 : 0));
		dest.writeByte((byte) (earned ? 1 : 0));
		dest.writeString(earned_ts);
		dest.writeString(claimed_ts);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	public static final Parcelable.Creator<PrizeModel> CREATOR = new Parcelable.Creator<PrizeModel>() {
		public PrizeModel createFromParcel(Parcel in) {
			return new PrizeModel(in);
		}

		// Gives an array of nulls of the requested size, used when Parcel reads an array of
		// prizes.
		public PrizeModel[] newArray(int size) {
			return new PrizeModel[size];
		}
	};

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setPrizeTitle(String prizeTitle) {
		this.prizeTitle = prizeTitle;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setmAssetCode(String mAssetCode) {
		this.mAssetCode = mAssetCode;
	}
	public String getMedia_url() {
		return media_url;
	}
	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}
	public void setPrize_media_url(String prize_media_url) {
		this.prize_media_url = prize_media_url;
	}
	public boolean isClaimed() {
		return claimed;
	}
	public void setClaimed(boolean claimed) {
		this.claimed = claimed;
	}
	public void setEarned(boolean earned) {
		this.earned = earned;
	}
	public String getEarned_ts() {
		return earned_ts;
	}
	public void setEarned_ts(String earned_ts) {
		this.earned_ts = earned_ts;
	}
	public void setClaimed_ts(String claimed_ts) {
		this.claimed_ts = claimed_ts;
	}
}
