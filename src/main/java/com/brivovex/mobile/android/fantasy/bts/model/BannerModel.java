/*
 * Builds a banner description from one JSON object, reading each key once in the constructor with
 * defaults for missing values, then exposes the results through getters; size, section and OS
 * filter also have setters. Two values are derived rather than copied: the comma-separated
 * osFilter and accessFeatures strings become a set of strings and a list of Feature objects. The
 * stored background color text is turned into a color int on each getBackgroundColor call.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.brivovex.mobile.android.lib.bamnet_services.identity.Feature;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class BannerModel {
	
	private static final String TAG                                = 	BannerModel.class.getSimpleName();
	private static final String ERROR_FAILED_TO_PARSE_BACKGROUND_COLOR = "Failed to parse background color value %s, will return transparent background color.";	
	private String _backgroundColor;
	private String _href;
	private String _id;
	private String _imageUrl;
	private boolean _isCloseable;
	private boolean _isMlbTvOnly;	
	private String _longImageUrl;
	private String _mlbTarget;
	private String _screen;
	private String _sponsorFeatureName;
	private String _teamCode;
	private String _title;
	private String _type;
	private String _sizeWidth ;
	private String _sizeHeight;
	private String _sectionId;
	private int _expiryTime;
	private String _viewId;
	private boolean _animate;
	private Set<String> _osFilter;
	private List<Feature> _accessList;
	 
	/**
	 * A null object is rejected with IllegalArgumentException. Keys read with optString and no
	 * fallback become an empty string when absent, and optInt gives 0. id and mlbtarget fall back
	 * to "0", so every String field is non-null after construction.
	 */
	public BannerModel(JSONObject jsonBanner) {
		if(jsonBanner != null) {
			this._href				= jsonBanner.optString("href");
			this._id				= jsonBanner.optString("id", "0");
			this._imageUrl			= jsonBanner.optString("image");
			this._isCloseable		= jsonBanner.optBoolean("closeable", false);
			this._isMlbTvOnly		= jsonBanner.optBoolean("mlbtvonly", false);
			this._longImageUrl		= jsonBanner.optString("longimage");
			this._mlbTarget			= jsonBanner.optString("mlbtarget", "0");
			this._screen			= jsonBanner.optString("screen");
			this._sizeWidth			= jsonBanner.optString("sizeWidth");
			this._sizeHeight		= jsonBanner.optString("sizeHeight");
			this._sectionId			= jsonBanner.optString("sectionId");
			this._sponsorFeatureName= jsonBanner.optString("sponsor");
			this._teamCode			= jsonBanner.optString("team","");
			this._title				= jsonBanner.optString("title","");
			this._type				= jsonBanner.optString("type");
			this._backgroundColor	= jsonBanner.optString("bgcolor");
			this._expiryTime		= jsonBanner.optInt("expiryTime");
			this._viewId			= jsonBanner.optString("viewId", "");
			this._animate			= jsonBanner.optBoolean("animate", false);
			// The value is split on commas without trimming, so "a, b" gives "a" and " b". A
			// missing key yields one empty element, so the set holds a single empty string rather
			// than being empty.
			String[] osFilterList	= jsonBanner.optString("osFilter").split(",");
			this._osFilter			= new HashSet<String>();
			for (int i=0;i<osFilterList.length;i++) {
				try {
					String _os = osFilterList[i];
					this._osFilter.add(_os);
				} catch (Exception e) {
					LogHelper.w(TAG, "Error parsing osfilter from extras");
				}
			}
			// An absent or empty value leaves the access list null instead of empty, so callers of
			// getSponsorAccessFeatures must check for null. Otherwise each comma-separated token
			// becomes one Feature, so "x,y" gives two.
			String[] accessFeatures = TextUtils.isEmpty(jsonBanner.optString("accessFeatures"))? null : jsonBanner.optString("accessFeatures").split(",");
			if (accessFeatures == null) {
				this._accessList = null;
			} else {
				this._accessList = new ArrayList<Feature>();
				for(String feature : accessFeatures) {
					_accessList.add(new Feature(feature));
				} 
			}	
					
		}
		else {
			throw new IllegalArgumentException("You must include a valid JSONObject to construct this object.");
		}
	}
	
	/**
	 * @return the parsed _backgroundColor, or transparent if it can't be parsed
	 */
	public int getBackgroundColor() {
		// Starts from a fully transparent color, so an empty value or a parse failure still
		// returns a usable int.
		int color = Color.parseColor("#00000000");
		if(!TextUtils.isEmpty(_backgroundColor)) {
			try {
				// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". A value like
				// "ffffff" without the leading '#' throws; the error is logged and the transparent
				// default is returned.
				color = Color.parseColor(_backgroundColor);
			} catch (IllegalArgumentException e) {
				LogHelper.e(TAG, String.format(ERROR_FAILED_TO_PARSE_BACKGROUND_COLOR, _backgroundColor), e);
			}
		}
		return color;
	}

	/**
	 * @return the _type
	 */
	public String getType() {
		return _type;
	}

	/**
	 * @return the _href
	 */
	public String getHref() {
		return _href;
	}

	/**
	 * @return the _imageUrl
	 */
	public String getImageUrl() {
		return _imageUrl;
	}

	/**
	 * @return the _id
	 */
	public String getId() {
		return _id;
	}

	/**
	 * @return the _teamCode
	 */
	public String getTeamCode() {
		return _teamCode;
	}

	/**
	 * @return the _title
	 */
	public String getTitle() {
		return _title;
	}

	/**
	 * @return the _screen
	 */
	public String getScreen() {
		return _screen;
	}

	/**
	 * @return the _sponsorFeatureName
	 */
	public String getSponsorFeatureName() {
		return _sponsorFeatureName;
	}

	/**
	 * @return the _mlbTarget
	 */
	public String getMlbTarget() {
		return _mlbTarget;
	}


	/**
	 * @return the _isCloseable
	 */
	public boolean isCloseable() {
		return _isCloseable;
	}

	/**
	 * @return the _isMlbTvOnly
	 */
	public boolean isMlbTvOnly() {
		return _isMlbTvOnly;
	}
	
	/**
	 * @return _expiryTime
	 */
	public int getExpiryTime(){
		return _expiryTime;
	}

	public String getViewId()
	{
		return _viewId;
	}

	public boolean animate(){
		return _animate;
	}

	public String getSizeWidth() {
		return _sizeWidth;
	}


	public void setSizeWidth(String sizeWidth) {
		this._sizeWidth = sizeWidth;
	}


	public String getSizeHeight() {
		return _sizeHeight;
	}


	public void setSizeHeight(String sizeHeight) {
		this._sizeHeight = sizeHeight;
	}

	public String getSectionId() {
		return _sectionId;
	}

	public void setSectionId(String sectionId) {
		this._sectionId = sectionId;
	}

	/**
	 * Returns the list built in the constructor, or null when no accessFeatures were given.
	 */
	public List<Feature> getSponsorAccessFeatures() {
		return this._accessList;
	}

	public Set<String> getOsFilter()
	{
		return this._osFilter;
	}

	/**
	 * Replaces the parsed set wholesale; passing null makes getOsFilter return null.
	 */
	public void setOsFilter(Set<String> osFilter)
	{
		this._osFilter = osFilter;
	}
}
