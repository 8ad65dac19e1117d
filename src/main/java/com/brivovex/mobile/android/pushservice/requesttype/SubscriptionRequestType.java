/*
 * Builds create, update or similar subscription requests that carry the device's channel and event
 * selections. Models are collected with addChannel. buildPushSettingsJSON then turns them into a
 * pushSettings object with campaign code, device id, OS, push id and a channels map.
 * getRequestString URL-encodes that JSON text and appends it to the base query string.
 */
package com.brivovex.mobile.android.pushservice.requesttype;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.pushservice.model.ChannelEventModel;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionRequestType extends RequestType {

	private static final String TAG = "CreateSubscriptionRequestType";
	/**
	 * This constant, not the os field, is what goes into the JSON.
	 */
	private static final String TAG_OS = "Android";

	private static final String JSON_TAG_CAMPAIGNCODE = "campaignCode";
    private static final String JSON_TAG_DEVICEID     = "deviceId";
    private static final String JSON_TAG_OS           = "os";
    private static final String JSON_TAG_PUSHID       = "pushId";
    private static final String JSON_TAG_CHANNELS 	  = "channels";
    private static final String JSON_TAG_EVENTS       = "events";

    private String os;
	private String pushId;
	/**
	 * Models are kept unique by ChannelEventModel.equals, that is by channel name and event set
	 * together.
	 */
	private Set<ChannelEventModel> topics;

	public SubscriptionRequestType(String apiKey, String campaignCode, String deviceId, String pushId, Request requestType) {
		super(apiKey, campaignCode, deviceId, requestType);
		this.pushId = pushId;
		this.topics = new HashSet<ChannelEventModel>();
	}

	public void addChannel(ChannelEventModel channelEventModel) {
        this.topics.add(channelEventModel);
    }

	public JSONObject buildPushSettingsJSON()
    {
        JSONObject pushSettingsRequest = new JSONObject();
        JSONObject channels = new JSONObject();
        try {
            // Build the JSON push settings object
            pushSettingsRequest.put(JSON_TAG_CAMPAIGNCODE, getCampaignCode());
            pushSettingsRequest.put(JSON_TAG_DEVICEID, getDeviceId());
            pushSettingsRequest.put(JSON_TAG_OS, TAG_OS);
            pushSettingsRequest.put(JSON_TAG_PUSHID, getPushId());

            // Each model becomes channels[name] = {"events": [...]}. Two models with the same
            // channel but different events both stay in the set, and whichever is iterated last
            // overwrites the other's entry.
            for (ChannelEventModel eventModel : topics) {
            	JSONArray events = new JSONArray();
                String channelName = eventModel.getChannel();
                Set<String> eventSet = eventModel.getEventSet();

                for (String event : eventSet) {
                    events.put(event);
                }

                JSONObject eventsObject = new JSONObject();
                eventsObject.put(JSON_TAG_EVENTS, events);

                channels.put(channelName, eventsObject);
            }
            
            pushSettingsRequest.put(JSON_TAG_CHANNELS, channels);
        } catch (Exception jsone) {
            LogHelper.e(TAG, "Exception occurred while trying " +
            		"to create push settings: " + jsone.getMessage());

            // On any failure the caller gets null instead of a partly built object.
            pushSettingsRequest = null;
        }
        return pushSettingsRequest;
    }

	@Override
	public String getRequestString() {

    	try {
			JSONObject json = buildPushSettingsJSON();
			// A null result from buildPushSettingsJSON skips straight to the final null return.
			if (json != null) {
				String URLString = super.getRequestString();
				URLString += "&";
				// The JSON text is URL-encoded, so braces, quotes and commas reach the server as
				// percent escapes inside one pushSettings value.
				URLString += TAG_PUSH_SETTINGS + "=" + URLEncoder.encode(JSONObjectInstrumentation.toString(json), "UTF-8");
				return URLString;
			}
		} catch (Exception e) {
			LogHelper.e(TAG, "Error occured while trying to build " +
					"request string: " + e.getMessage());
		}
    	// Reached when the JSON could not be built or encoding failed, so callers must handle a
    	// null request string.
    	return null;
	}

	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String getPushId() {
		return pushId;
	}
	public void setPushId(final String pushId) {
		this.pushId = pushId;
	}
}
