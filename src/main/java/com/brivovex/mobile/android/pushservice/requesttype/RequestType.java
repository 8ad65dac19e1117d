/*
 * Base for push service requests: it holds the API key, campaign code, device id and operation
 * name, and renders them as a query string that subclasses add to.
 */
package com.brivovex.mobile.android.pushservice.requesttype;

public class RequestType {
	private String apiKey;
	private String campaignCode;
	private String deviceId;

	/**
	 * Holds the wire name taken from the enum, not the enum constant itself.
	 */
	private String requestType;

	public final static String TAG_API_KEY       = "apiKey";
	public final static String TAG_CAMPAIGN_CODE = "campaignCode";
	public final static String TAG_DEVICE_ID     = "deviceId";
	public final static String TAG_PUSH_ID       = "pushId";
	public final static String TAG_PUSH_SETTINGS = "pushSettings";

	public enum Request {
		CREATE("create"),
		UPDATE("update"),
		ACTIVATE("switchon"),
		DEACTIVATE("deactivate"),
		DEACTIVATEBYPUSHID("deactivate_pushid"),
		INFO("info");

		private String request;
		Request(String request)
		{
			this.request = request;
		}
		/**
		 * Package-private, so only classes in this package can read the wire names.
		 */
		String getValue() { return request; }
	}

	public RequestType(String apiKey, String campaignCode, String deviceId, Request requestType) {
		this.apiKey = apiKey;
		this.campaignCode = campaignCode;
		this.deviceId = deviceId;

		this.requestType = requestType.getValue();
	}

    public String getRequestString() {

    	// The operation becomes a flag parameter; CREATE with apiKey "k", campaign "c" and device
    	// "d" gives "create=true&apiKey=k&campaignCode=c&deviceId=d". Values are appended as they
    	// are, and a null field prints as "null".
    	String URLString = requestType + "=true";
    	URLString += "&";
    	URLString += TAG_API_KEY + "=" + this.apiKey;
    	URLString += "&";
    	URLString += TAG_CAMPAIGN_CODE + "=" + this.campaignCode;
    	URLString += "&";
    	URLString += TAG_DEVICE_ID + "=" + this.deviceId;

    	return URLString;
	}

	public String getApiKey() {
		return apiKey;
	}
	public void setApiKey(final String apiKey) {
		this.apiKey = apiKey;
	}
	public String getCampaignCode() {
		return campaignCode;
	}
	public void setCampaignCode(final String campaignCode) {
		this.campaignCode = campaignCode;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
	}

	public String getRequestType() {
		return requestType;
	}
	/**
	 * Accepts any string, so the operation name is no longer limited to the enum's values.
	 */
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
}
