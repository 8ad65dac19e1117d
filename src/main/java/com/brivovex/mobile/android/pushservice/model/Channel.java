/*
 * Holds a channel name and the list of event names read from the channel's JSON element.
 */
package com.brivovex.mobile.android.pushservice.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Channel {
    String name;
    List<String> events;
    
    public Channel(String channelName, JSONObject channelElement) {
        this.name = channelName;
        // A missing "events" key or a non-array value gives null here, which leaves the channel
        // with an empty list rather than a null one.
        JSONArray eventsArray = channelElement.optJSONArray("events");
        if (eventsArray != null) {
            events = new ArrayList<String>(eventsArray.length());
            for (int i = 0; i < eventsArray.length(); i++) {
                // Order and duplicates from the JSON array are kept as they are.
                events.add(eventsArray.optString(i));
            }
        }
        else {
            events = new ArrayList<String>(0);
        }
        
    }
    
    public List<String> getEvents() {
        return events;
    }
    public String getName() {
        return name;
    }

}
