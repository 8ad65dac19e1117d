// Stand-in for the PlayHaven ad SDK (com.playhaven.android.PlayHaven): no ad service here. It keeps
// the token and secret it is configured with and the requests sent (open, placements); it shows nothing.
package com.playhaven.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlayHaven {

    private static String token;
    private static String secret;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private PlayHaven() {
    }

    public static void configure(Context context, int tokenResId, int secretResId) throws PlayHavenException {
        try {
            token = context.getString(tokenResId);
            secret = context.getString(secretResId);
        } catch (RuntimeException e) {
            throw new PlayHavenException("token or secret missing: " + e.getMessage());
        }
        if (token.isEmpty() || secret.isEmpty()) {
            throw new PlayHavenException("token or secret empty");
        }
    }

    public static boolean isConfigured() {
        return token != null && secret != null;
    }

    /** Records a request sent by OpenRequest or ContentRequest ("open", or the placement tag). */
    public static void sent(String request) {
        requests.add(request);
    }

    /** The requests sent since the app's start (or since clear()). */
    public static List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void clear() {
        requests.clear();
    }
}
