/*
 * Reads or creates a device id kept in the private "PushService" preferences file, and turns a
 * subscriber JSON object into a SubscriberModel. getDeviceId only reads the stored value and never
 * generates one, so callers that get null must call createDeviceId, which generates an id and
 * stores it under the same key. This store is separate from the default preferences used by
 * PushRegistration.
 */
package com.brivovex.mobile.android.pushservice.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovex.mobile.android.lib.bamnet_services.util.DeviceHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.pushservice.model.ChannelEventModel;
import com.brivovex.mobile.android.pushservice.model.SubscriberModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushServiceUtil {
    public static String getDeviceId(Context c) {
        SharedPreferences prefs = c.getSharedPreferences("PushService", Context.MODE_PRIVATE);

        // Returns null when no id has been stored yet.
        String deviceId = prefs.getString("deviceId", null);

        return deviceId;
    }

    public static String createDeviceId(Context c) {
        SharedPreferences prefs = c.getSharedPreferences("PushService", Context.MODE_PRIVATE);

        String deviceId = null;
        LogHelper.i("SubscribeTask", "Creating new device id");
        deviceId = DeviceHelper.getGeneratedDeviceId();
        // When no id can be generated, nothing is written, so a later getDeviceId still returns
        // null.
        if (deviceId == null) { // cant register, no device id, lets bail
            return null;
        }
        // commit() writes synchronously, so the id is on disk before it is returned.
        prefs.edit().putString("deviceId", deviceId).commit();

        return deviceId;
    }

    public static SubscriberModel JSONToSubscriberModel(JSONObject data) {
        SubscriberModel model = new SubscriberModel();
        // Missing keys fall back to false for the flag and to an empty string for each text field.
        boolean canceled = data.optBoolean("canceled");
        String pushId = data.optString("pushId");
        String deviceId = data.optString("deviceId");
        String appId = data.optString("campaignCode");
        JSONObject channels = data.optJSONObject("channels");
        // A missing or non-object "channels" value gives an empty channel set rather than null.
        if (channels == null) {
            channels = new JSONObject();
        }
        Set<ChannelEventModel> channelModels = new HashSet<ChannelEventModel>();
        for (Iterator<String> it = channels.keys(); it.hasNext();) {
            String channel = it.next();
            JSONObject event = channels.optJSONObject(channel);
            JSONArray events = event.optJSONArray("events");

            // Strips the campaign prefix, for example campaignCode "abc" turns key "abc.news" into
            // "news". Keys without that prefix are kept whole, and an empty campaign code skips
            // stripping.
            if (!appId.isEmpty() && channel.startsWith(appId + ".")) {
                channel = channel.substring(appId.length() + 1); // replace the prepended app id
            }
            ChannelEventModel channelModel = new ChannelEventModel(channel);
            // A channel with no "events" array is still added, with no events.
            for (int i = 0; events != null && i < events.length(); i++) {
                channelModel.addEvent(events.optString(i));
            }
            channelModels.add(channelModel);
        }
        model.setIsCancelled(canceled);
        model.setCampaignCode(appId);
        model.setDeviceId(deviceId);
        model.setPushId(pushId);
        // The OS is always "android", whatever the JSON holds.
        model.setOs("android");
        model.setChannelEventModels(channelModels);
        return model;
    }
}
