package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult (Google Play services, not served here): the
 * result codes of the availability check. Only the member the app reads.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
