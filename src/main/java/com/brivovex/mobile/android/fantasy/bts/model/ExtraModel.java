/*
 * Holds the type, title and url of one extra item, built either empty or from a JSON object.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import org.json.JSONObject;

public class ExtraModel {

	private String mType;
	private String mTitle;
	private String mUrl;
	
	
	public ExtraModel() {
		this.mTitle = null;
		this.mType = null;
		this.mUrl = null;
	}

	public ExtraModel(JSONObject extra) {		
		// A null object leaves all three fields null, as the no-argument constructor does. Missing
		// keys become empty strings through optString.
		if(extra != null) {
			setType(extra.optString("type"));
			setTitle(extra.optString("title"));
			setUrl(extra.optString("url"));
		}
	}
	
	public void setType(String type) {
		this.mType = type;
	}
	
	public String getType() {
		return mType;
	}
	
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public void setUrl(String url) {
		this.mUrl = url;
	}
	
	public String getUrl() {
		return mUrl;
	}
}
