/*
 * Sends analytics events to FlurryAgent and tracks app usage time across sessions. Most track
 * methods get a fresh ParamsHolder from getParamsHolder, which fills device, version, network and
 * IP fields. They then add channel, page or click values and log the result under an event name
 * through the shared INSTANCE. The app start, foreground, background and end methods share
 * INSTANCE's two timestamps and two millisecond counters in the "trackPreferences"
 * SharedPreferences. trackAppStart must run first in a process so those timestamps are set.
 */
package com.brivovex.mobile.android.fantasy.bts.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.util.DateUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.ContextProvider;
import com.brivovex.mobile.android.lib.bamnet_services.util.DeviceHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.flurry.android.FlurryAgent;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Map;

/**
 * FlurryAgent User tracking implementation.
 */
public class FlurryTracker {
	static final String TAG = "Tracker";

	/*******PAGE****/
	public static final String PAGE_HELP = "help";
	public static final String PAGE_PLAYERCARD = "playercard";
	public static final String PAGE_PREFERENCES = "preferences";
	public static final String PAGE_PREVIEW = "preview";
	public static final String PAGE_TERMS = "terms";

	/*******ACTION*******/
	public static final String WIDGET_SCORES = "scoreswidget";
	public static final String WIDGET_TEAM = "teamwidget";

	/**
	 * Single instance that holds the timing marks; every static track method routes its logging
	 * through it.
	 */
	static final FlurryTracker INSTANCE = new FlurryTracker();
	/**
	 * Wall-clock milliseconds at the last trackAppStart, zero until that runs; trackAppEnd
	 * subtracts it to get total session time.
	 */
	long _appStart;
	/**
	 * Wall-clock milliseconds from which foreground time has not yet been added to the stored
	 * usage; start, foreground and background each reset it.
	 */
	long _appForeground;
	StringBuilder _generalParams = null;
	private static String UID = null;
	/**
	 * Response callback whose success and failure handlers both ignore their arguments.
	 */
	OnResponse _doNothingResponse = new OnResponse() {
		@Override
		public void success(Object response, Map<?, ?> headers) {
		}

		@Override
		public void failure(Exception e, Map<?, ?> headers) {
		}
	};

	private FlurryTracker() {

	}

	/**
	 * Formats an eight-digit year, month and day in DateUtil's Eastern time zone rather than the
	 * device's zone.
	 */
	public static final SimpleDateFormat DATE_FORMAT;

	static {
		DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
		DATE_FORMAT.setTimeZone(DateUtil.TIMEZONE_EASTERN);
	}

	/**
	 * Uses the same Eastern zone and appends 24-hour hours, minutes and seconds, giving a 14-digit
	 * stamp.
	 */
	public static final SimpleDateFormat TIME_FORMAT;

	static {
		TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
		TIME_FORMAT.setTimeZone(DateUtil.TIMEZONE_EASTERN);
	}

	public static final String LVE_SINGLE_SIGN_ON_ERROR = "singleSignOnFailureLiveStreamVideo";
	public static final String LVE_COULD_MEDIA_FRAMEWORK_SERVICE_INVALID_USER_CRED = "invalidUserCrednetialsLiveStreamVideo";
	public static final String LVE_MEDIA_SERVICE_UNAUTHORIZED = "mediaServiceUnauthorizedLiveStreamVideo";
	public static final String LVE_COULD_NOT_REACH_MEDIA_FRAMEWORK_SERVICE = "failedMediaServiceCheckLiveStreamVideo";
	public static final String LVE_COULD_NOT_REACH_IDENTITY_POINT_SERVICE = "couldNotReachIdentityPointServiceLiveStreamVideo";
	
	public static final String LVE_MEDIA_FRAMEWORK_SERVICE_UNKNOWN_ERROR = "failedMediaServiceCheckLiveStreamVideo";
	public static final String LVE_NO_LOCATION = "mediaServiceNoLocationLiveStreamVideo";
	
	/**
	 * Builds the device fields common to the events. Each call returns a new holder, so a caller
	 * can add fields without affecting any other event.
	 */
	public static ParamsHolder getParamsHolder(){
		ParamsHolder params = new ParamsHolder();
		Context context = ContextProvider.getContext();
		LogHelper.d(TAG, "IN TRACKER.......");
		String packageName = context.getPackageName();
		// The version resource is only a fallback, kept if the package lookup throws
		// NameNotFoundException; otherwise the manifest versionName replaces it.
		String versionName = context.getResources().getString(R.string.version);
		try {
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String android_osversion = android.os.Build.VERSION.RELEASE;

		String android_devicemodel = android.os.Build.MODEL;
		// The carrier field is filled from Build.BRAND, which is the device brand, not the mobile
		// network operator.
		String android_carrier = android.os.Build.BRAND;
		
		// The id is fetched once per process and cached in the static UID.
		if (UID == null) {
			UID = DeviceHelper.getAndroidDeviceId(); 
		}
		// A null device id is stored as the literal string "null", which also stops later calls
		// from asking DeviceHelper again.
		if (UID == null) {
			UID = "null";
		}
		
		params.setUniqueId(UID)
				.setCarrier(android_carrier)
				.setDeviceModel(android_devicemodel)
				.setOsVersion(android_osversion)
				.setAppVersion(versionName);
		
		// Stays "mobile" both for mobile data and when there is no active connection; only an
		// active network of type TYPE_WIFI switches it to "wifi".
		String network = "mobile";
		//wifi or mobileData
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		boolean isWiFi = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
		if (isWiFi) {
			network = "wifi";
		} 
		
		params.setNetwork(network);
		
		// The address can be null; setIp then stores a null value, which ParamsHolder.toString
		// leaves out.
		String ipAdress = getLocalIpAddress();
		params.setIp(ipAdress);
		return params;
	}
	/**
	 * Walks the interfaces and their addresses in enumeration order and returns the first
	 * non-loopback one, which may be IPv4 or IPv6 depending on which comes first. A
	 * SocketException is logged and, like finding no match, returns null.
	 */
	public static String getLocalIpAddress()
	    {
	        try {
	            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	            {
	                NetworkInterface intf = en.nextElement();
	                for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
	                        enumIpAddr.hasMoreElements();)
	                {
	                    InetAddress inetAddress = enumIpAddr.nextElement();
	                    if(!inetAddress.isLoopbackAddress()){
	                        return inetAddress.getHostAddress().toString();
	                    }
	                }
	            }
	        } catch (SocketException e) {
	                LogHelper.e(TAG,e.toString());
	        }
	        return null;
	    }


	
	private void setAppStart(long times){
		_appStart = times;
	}
	private long getAppStart(){
		return _appStart;
	}
	
	private void setAppForeground(long times){
		_appForeground = times;
	}
	private long getAppForeground(){
		return _appForeground;
	}
	

	/**
	 * Tracking the specified field.
	 */
	private void trackEvent(String key, ParamsHolder values) {
		// Passes the holder's own map as the event parameters, with key as the event name.
		FlurryAgent.logEvent(key,values.getParams());
	}

	/********************* Page Tracking ********************/
	/**
	 * Tracking for page.
	 */
	public static void trackPage(String channel, String pageName) {
		ParamsHolder params = getParamsHolder();
		params.setChannel(channel).setPageName(pageName);
		INSTANCE.trackEvent("Page:", params);
	}
	
	
	public static void trackAppStart(){
		LogHelper.d(TAG, "tracking app start");
		trackAppStart(false, "mlb");
	}
	private static void trackAppStart(boolean updated, String scoreboardType){
		ParamsHolder params = getParamsHolder();
		params.setChannel("general")
					.setPageName("clickevent")
					.setClickEvent("appstart");
		INSTANCE.trackEvent("AppStart:", params);
		
		// Both marks are set to the same instant, so foreground time and total session time are
		// measured from this start.
		INSTANCE.setAppStart(System.currentTimeMillis());
		INSTANCE.setAppForeground(System.currentTimeMillis());
		
		
		SharedPreferences preferences = BTSApplication.getInstance().getSharedPreferences("trackPreferences", Context.MODE_PRIVATE);
		// Counters left behind by trackAppBackground and trackAppEnd, in milliseconds; each
		// defaults to 0 when absent.
		long timeUsage = preferences.getLong("timeusage", 0);
		long totalTime = preferences.getLong("totaltime", 0);
		// The second event is sent only when something was recorded. It reuses the same holder, so
		// clickEvent is overwritten with "append" and the device fields repeat. Integer division
		// truncates; for example 125,900 ms is reported as "125".
		if(timeUsage != 0 || totalTime != 0){
			params.setClickEvent("append")
						.setTimeUsage(""+timeUsage/1000)
						.setTotalTime(""+totalTime/1000);
			INSTANCE.trackEvent("AppStart:", params);
		}
		// Clearing the counters after reporting stops the same span from being reported twice;
		// commit writes synchronously.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("timeusage", 0);
		editor.putLong("totaltime", 0);
		editor.commit();
		
		
	}
	
	public static void trackAppEnd(){
		LogHelper.d(TAG, "tracking AppEnd");
		SharedPreferences preferences = BTSApplication.getInstance().getSharedPreferences("trackPreferences", Context.MODE_PRIVATE);
		
		// The time since the last foreground mark is added to the stored usage. totaltime is
		// overwritten with the span since trackAppStart, not accumulated.
		long time = System.currentTimeMillis()-INSTANCE.getAppForeground();
		long timeUsage = preferences.getLong("timeusage", 0) + time;
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("timeusage", timeUsage);
		editor.putLong("totaltime", System.currentTimeMillis()-INSTANCE.getAppStart());
		editor.commit();
	}
	
	public static void trackAppForeground(){
		LogHelper.d(TAG, "tracking app move to foreground");
		trackAppForeground(false, "mlb");
	}
	private static void trackAppForeground(boolean updated, String scoreboardType){
		ParamsHolder params = getParamsHolder();
		params.setChannel("general")
					.setPageName("clickevent")
					.setClickEvent("appforeground");
		
		// Resetting the mark here means the gap since the previous mark is not counted as usage.
		INSTANCE.setAppForeground(System.currentTimeMillis());
		INSTANCE.trackEvent("AppForeGround:", params);
	}
	
	public static void trackAppBackground(){
		LogHelper.d(TAG, "tracking app move back");
		ParamsHolder params = getParamsHolder();
		params.setChannel("general")
					.setPageName("clickevent")
					.setClickEvent("appbackground");
		
		SharedPreferences preferences = BTSApplication.getInstance().getSharedPreferences("trackPreferences", Context.MODE_PRIVATE);
		// Example: foreground mark at 10,000 ms, now at 70,000 ms and stored usage of 5,000 ms
		// gives 5,000 + 60,000 = 65,000 ms written back.
		long time = System.currentTimeMillis()-INSTANCE.getAppForeground();
		long timeUsage = preferences.getLong("timeusage", 0) + time;
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("timeusage", timeUsage);
		editor.commit();
		
		// Moving the mark to now means a later trackAppEnd adds only the time after this call, not
		// the span just stored.
		INSTANCE.setAppForeground(System.currentTimeMillis());
		INSTANCE.trackEvent("AppBackGround:", params);
	}
	
	
	public static void trackHelp(){
		ParamsHolder params = getParamsHolder();
		params.setChannel("help")
					.setPageName("helpindex");
		INSTANCE.trackEvent("Help:", params);
	}
	
	public static void trackShowPreferences(){
		ParamsHolder params = getParamsHolder();
		params.setChannel("preferences")
					.setPageName("preferencesindex");
		INSTANCE.trackEvent("ShowPreferences:", params);
	}
	
	public static void trackBannerClick(String id){
		ParamsHolder params = getParamsHolder();
		params.setChannel("scoreboard")
					.setPageName("clickevent")
					.setClickEvent("clickbanner")
					.setBannerId(id);
		INSTANCE.trackEvent("ClickBanner:", params);
	}
	
	public static void trackBannerClose(String id){
		ParamsHolder params = getParamsHolder();
		params.setChannel("scoreboard")
					.setPageName("clickevent")
					.setClickEvent("closebanner")
					.setBannerId(id);
		INSTANCE.trackEvent("CloseBanner:", params);
	}
	
	public static void trackShowExtras(){
		ParamsHolder params = getParamsHolder();
		params.setChannel("extras")
					.setPageName("extrasindex");
		INSTANCE.trackEvent("ShowExtras:", params);
	}
	
	public static void trackSettingsWapSite(String url){
		ParamsHolder params = getParamsHolder();
		params.setChannel("settings")
					.setPageName("clickevent")
					.setClickEvent("wapsitelaunch")
					.setWapPageUrl(url);
		INSTANCE.trackEvent("SettingsWapSite:", params);
	}
	
	public static void trackActionBar(String pageName){
		ParamsHolder params = getParamsHolder();
		params.setChannel("bts");
		params.setPageName(pageName);
		params.setClickEvent("actionbarclicked");
		INSTANCE.trackEvent("ActionBar:", params);
	}
	
	public static void trackAppShare(){
		ParamsHolder params = getParamsHolder();
		// No page name is set, so this event carries only the common fields, the channel and the
		// click event.
		params.setChannel("leaderboard").setClickEvent("share");
		INSTANCE.trackEvent("AppShare:", params);
	}
	
	public static void trackLeaderboardInfo(){
		ParamsHolder params = getParamsHolder();
		params.setChannel("leaderboard").setClickEvent("info");
		INSTANCE.trackEvent("LeaderboardInfo:", params);
	}

	
	public static void trackLeaderboardTab(String pageName){
		ParamsHolder params = getParamsHolder();
		params.setChannel("leaderboard").setPageName(pageName);
		INSTANCE.trackEvent("LeaderboardTab:", params);
	}

	
	public static void trackMyProfile() {
		ParamsHolder params = getParamsHolder();
		params.setChannel("profile").setPageName("userProfile");
		INSTANCE.trackEvent("UserProfile:", params);
	}
	
	public static void trackOtherProfile(String userId) {
		ParamsHolder params = getParamsHolder();
		params.setChannel("profile").setPageName("otherUserProfile");
		INSTANCE.trackEvent("OtherUserProfile:", params);
	}
	
	public static void trackLoginScreen() {
		ParamsHolder params = getParamsHolder();
		params.setChannel("profile").setPageName("loginScreen");
		INSTANCE.trackEvent("LoginScreen:", params);
	}
	
	public static void trackLoginCompleted() {
		ParamsHolder params = getParamsHolder();
		params.setChannel("profile").setPageName("loginCompleted");
		INSTANCE.trackEvent("LoginCompleted:", params);
	}

	public static void trackRegistrationScreen() {
		ParamsHolder params = getParamsHolder();
		params.setChannel("profile").setPageName("registrationScreen");
		INSTANCE.trackEvent("RegistrationScreen:", params);
	}
	
	public static void trackRegistrationCompleted() {
		ParamsHolder params = getParamsHolder();
		params.setChannel("profile").setPageName("registrationCompleted");
		INSTANCE.trackEvent("RegistrationCompleted:", params);
	}
}
