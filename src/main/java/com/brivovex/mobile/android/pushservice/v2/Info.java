/*
 * Parses a push service JSON response into plain fields. The canceled flag stays null when the key
 * is absent, so callers can tell absent apart from false. The channel list stays null when there
 * is no "channels" object. The response counts as successful when its "successful" flag is true or
 * it carries a non-blank pushId.
 */
package com.brivovex.mobile.android.pushservice.v2;

import com.brivovex.mobile.android.pushservice.model.Channel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Info {
    String campaignCode;
    String pushId;
    String deviceId;
    Boolean canceled;
    List<Channel> channels;
    boolean successful;

    public Info(JSONObject data) {
        // Only set when present, which keeps null distinct from an explicit false.
        if (data.has("canceled")) {
            this.canceled = data.optBoolean("canceled");
        }
        pushId = data.optString("pushId");
        campaignCode = data.optString("campaignCode");
        deviceId = data.optString("deviceId");
        JSONObject temp_channels = data.optJSONObject("channels");
        if (temp_channels != null) {
            Iterator<String> iter = temp_channels.keys();
            channels = new ArrayList<Channel>();
            while (iter.hasNext()) {
                String channelName = iter.next();
                JSONObject jsonChannel = temp_channels.optJSONObject(channelName);
                // Each entry keeps its full key as the channel name, with no campaign prefix
                // stripped.
                channels.add(new Channel(channelName, jsonChannel));

            }
        }

        this.successful = data.optBoolean("successful");

        // For example, {"pushId":"x","successful":false} still yields successful true.
        if(pushId != null && pushId.trim().length() > 0) {
            this.successful = true;
        }
    }

    public boolean isSuccessful() {
        return this.successful;
    }

    public Boolean isCanceled() {
        return canceled;
    }

    public String getPushId() {
        return pushId;
    }

    public String getCampaignCode() {
        return campaignCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<Channel> getChannels() {
        return channels;
    }
}
