/*
 * Builds a deactivate-by-push-id request by adding a pushId parameter to the base query string.
 */
package com.brivovex.mobile.android.pushservice.requesttype;

public class DeactivatePushIdRequestType extends RequestType {

	private String pushId;

	public DeactivatePushIdRequestType(String apiKey, String campaignCode, String deviceId, String pushId) {
		super(apiKey, campaignCode, deviceId, Request.DEACTIVATEBYPUSHID);
		this.pushId = pushId;
	}

	@Override
	public String getRequestString() {
		// For example apiKey "k", campaign "c", device "d", push id "p" gives
		// "deactivate_pushid=true&apiKey=k&campaignCode=c&deviceId=d&pushId=p".
		String URLString = super.getRequestString();
    	URLString += "&";
    	URLString += TAG_PUSH_ID + "=" + getPushId();
		return URLString;
	}

	public String getPushId() {
		return pushId;
	}
	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
}
