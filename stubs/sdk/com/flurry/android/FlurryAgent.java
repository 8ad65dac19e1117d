// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): no analytics service here,
// so it keeps the events it is given, in order, with their parameters.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    /** One logged event: its name and a copy of its parameters. */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private static boolean logEnabled;
    private static String apiKey;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (apiKey == null) {
            return;
        }
        events.add(new Event(eventId, parameters == null ? new HashMap<String, String>() : new HashMap<>(parameters)));
        if (logEnabled) {
            Log.i("FlurryAgent", "event " + eventId + " " + parameters);
        }
    }

    /** The events logged since the app's start (or since clear()). */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clear() {
        events.clear();
    }
}
