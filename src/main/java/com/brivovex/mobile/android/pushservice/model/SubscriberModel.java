/*
 * Plain holder for one device's push subscription: its device and push ids, OS, campaign code,
 * cancellation flag and channel/event selections. It has no validation and no equality of its own.
 */
package com.brivovex.mobile.android.pushservice.model;

import java.util.Set;

public class SubscriberModel {
	private boolean  isCancelled;
	private String   os;
	private String 	 deviceId;
	private String 	 pushId;
	private String   campaignCode;
	/**
	 * Stays null until setChannelEventModels is called, because the constructor does not create a
	 * set.
	 */
	private Set<ChannelEventModel> channelEventModels;
	
	public SubscriberModel() 
	{
		super();
	}
	
	public String getOs() {
		return os;
	}
	public void setOs(final String os) {
		this.os = os;
	}
	public boolean getIsCancelled() {
		return isCancelled;
	}
	public void setIsCancelled(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
	}
	public String getPushId() {
		return pushId;
	}
	public void setPushId(final String pushId) {
		this.pushId = pushId;
	}
	public String getCampaignCode() {
		return campaignCode;
	}
	public void setCampaignCode(final String campaignCode) {
		this.campaignCode = campaignCode;
	}
	public Set<ChannelEventModel> getChannelEventModels() {
		return channelEventModels;
	}
	public void setChannelEventModels(final Set<ChannelEventModel> channelEventModels) {
		this.channelEventModels = channelEventModels;
	}
	
	/**
	 * The campaignCode and channelEventModels labels have no "=", so their values print right
	 * after the names.
	 */
	@Override
	public String toString() {
		return 	"isCancelled=" + isCancelled + ", " +
				"os=" + os + ", " + 
				"deviceId=" + deviceId + ", " + 
				"pushId=" + pushId + ", " +
				"campaignCode" + campaignCode + ", " + 
				"channelEventModels" + channelEventModels;
	}
	
	
	
}
