/*
 * Collects tracking fields in a map keyed by short codes such as "ch", "pageName" and "c1", with
 * setters that return the holder so calls can be chained. FlurryTracker fills one holder per event
 * and passes getParams to the analytics library. toString renders the same map as a URL-encoded
 * query string instead. Setting a key again replaces its earlier value, which FlurryTracker relies
 * on when it reuses a holder for a second event.
 */
package com.brivovex.mobile.android.fantasy.bts.tracking;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ParamsHolder {

	static final String TAG = "ParamsHolder";
	
	/**
	 * channel;
	 */
	public static final String CHANNEL = "ch";
	/**
	 * pagename;
	 */
	public static final String PAGE_NAME = "pageName";
	/**
	 * Device-level keys that FlurryTracker.getParamsHolder fills in each holder it builds.
	 */
	public static final String UNIQUE_ID = "c1";
	public static final String DEVICE_MODEL = "c2" ;
	public static final String OS_VERSION ="c3";
	public static final String APP_VERSION = "c4";
	public static final String CARRIER = "c5";
	public static final String NETWORK = "c16";
	public static final String IP = "c17";
	
	
	public static final String CLICK_EVENT = "c6";
	public static final String DYNAMIC_PAGE_VIEW = "c7";
	public static final String DATE = "c8";
	public static final String TIME_USAGE = "c18";
	public static final String TOTAL_TIME = "c19";

	public static final String BANNER_ID = "c9";
	public static final String WAP_URL = "c15";
	

	
	/**
	 * Prefix prepended by getAndroidDeviceId.
	 */
	public static final String ANDROID_PREFIX = "ANDROID_";
	
	/**
	 * setUniqueId writes this key together with UNIQUE_ID, so the two keys get the same id.
	 */
	public static final String VISITOR_ID = "vid";
	
	public static final String EVENT_ID = "c23";
	public static final String STATUS_CODE = "c24";
	public static final String VENUE_ID = "c25";
	public static final String FACEBOOK_INTEGRATION = "c26";
	public static final String MARKET = "c27";
	public static final String HASHTAGS = "c28";

	public static final String FRAGMENT = "c29";
	
	/**
	 * HashMap accepts null values, so a setter given null stores a null entry instead of removing
	 * the key; toString then leaves that entry out.
	 */
	HashMap<String,String> params = new HashMap<String,String>();
	
	public String getUniqueId(){
		return params.get(UNIQUE_ID);
	}
	public String getAndroidDeviceId(){
		// String concatenation turns a missing id into "ANDROID_null".
		return ANDROID_PREFIX +getUniqueId();
	}
	
	public ParamsHolder setUniqueId(String id){
		params.put(UNIQUE_ID, id);
		params.put(VISITOR_ID, id);
		return this;
	}
	public String getDeviceModel(){
		return params.get(DEVICE_MODEL);
	}
	public ParamsHolder setDeviceModel(String model){
		params.put(DEVICE_MODEL, model);
		return this;
	}
	
	public String getOsVersion(){
		return params.get(OS_VERSION);
	}
	
	public ParamsHolder setOsVersion(String version){
		params.put(OS_VERSION, version);
		return this;
	}
	public String getAppVersion() {
		return params.get(APP_VERSION);
	}
	public ParamsHolder setAppVersion(String appVersion){
		params.put(APP_VERSION,appVersion);
		return this;
	}
	
	public ParamsHolder setHashTags(String hashtags){
		params.put(HASHTAGS, hashtags);
		return this;
	}
	
	public String getCarrier() {
		return params.get(CARRIER);
	}
	
	public ParamsHolder setCarrier(String carrier){
		params.put(CARRIER,carrier);
		return this;
	}
	
	public String getNetwork() {
		return params.get(NETWORK);
	}
	
	public ParamsHolder setNetwork(String network){
		params.put(NETWORK, network);
		return this;
	}
	
	public String getIp() {
		return params.get(IP);
	}
	
	public ParamsHolder setIp(String ip){
		params.put(IP, ip);
		return this;
	}

	
	public String getClickEvent() {
		return params.get(CLICK_EVENT);
	}
	public ParamsHolder setClickEvent(String event){
		params.put(CLICK_EVENT,event);
		return this;
	}
	public String getDynamicPageView() {
		return params.get(DYNAMIC_PAGE_VIEW);
	}
	public ParamsHolder setDynamicPageView(String page){
		params.put(DYNAMIC_PAGE_VIEW,page);
		return this;
	}
	public String getDate() {
		return params.get(DATE);
	}
	public ParamsHolder setDate(String date){
		params.put(DATE,date);
		return this;
	}
	public String getTimeUsage() {
		return params.get(TIME_USAGE);
	}
	public ParamsHolder setTimeUsage(String timeusage){
		params.put(TIME_USAGE,timeusage);
		return this;
	}
	
	public String getTotalTime() {
		return params.get(TOTAL_TIME);
	}
	
	public ParamsHolder setTotalTime(String totaltime){
		// Unlike the other setters, a null argument is ignored and any earlier total time stays in
		// place.
		if(totaltime!=null){
			params.put(TOTAL_TIME,totaltime);
		}
		return this;
	}

	
	public String getBannerId() {
		return params.get(BANNER_ID);
	}
	
	public ParamsHolder setBannerId(String id){
		params.put(BANNER_ID,id);
		return this;
	}
	
	public String getWapPageUrl() {
		return params.get(WAP_URL);
	}
	
	public ParamsHolder setWapPageUrl(String url){
		params.put(WAP_URL,url);
		return this;
	}
	
	public String getPageName() {
		return params.get(PAGE_NAME);
	}
	public ParamsHolder setPageName(String name){
		params.put(PAGE_NAME,name);
		return this;
	}
	
	public String getChannel() {
		return params.get(CHANNEL);
	}
	public ParamsHolder setChannel(String ch){
		params.put(CHANNEL,ch);
		return this;
	}
	
	public ParamsHolder setEventId(String eventId) {
		params.put(EVENT_ID,eventId);
		return this;
	}
	
	public ParamsHolder setStatusCode(String status) {
		params.put(STATUS_CODE,status);
		return this;
	}
	
	public ParamsHolder setVenueId(String id) {
		params.put(VENUE_ID,id);
		return this;
	}
	
	public ParamsHolder setFacebookIntegration(String status) { 
		params.put(FACEBOOK_INTEGRATION,status);
		return this;
	}
	
	public ParamsHolder setMarketValue(String market) {
		params.put(MARKET ,market);
		return this;
	}
	


	public HashMap<String, String> getParams() {
		// Returns the holder's own map, not a copy, so changes made through it appear in later
		// toString calls and events.
		return params;
	}


	@Override
	public String toString() {
		StringBuilder paramsString = new StringBuilder();
		// HashMap iteration order is unspecified, so key order in the output can vary. Example:
		// channel "general" and click event "app start" give "ch=general&c6=app+start", with the
		// pairs in either order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				// The one-argument URLEncoder.encode uses the platform default charset and turns
				// spaces into '+'.
				paramsString.append('&').append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue()));
			}

		}
		// drop the leading '&'
		if (paramsString.length() > 0) {
			paramsString.deleteCharAt(0);
		}
		return paramsString.toString();

	}
	/**
	 * Returns void, so unlike the other setters it cannot be chained.
	 */
	public void setFragment(String name) {
		params.put(FRAGMENT,name);
	}

}
