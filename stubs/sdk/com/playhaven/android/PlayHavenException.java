// Stand-in for the PlayHaven ad SDK's error (com.playhaven.android.PlayHavenException).
package com.playhaven.android;

public class PlayHavenException extends Exception {
    public PlayHavenException(String message) {
        super(message);
    }
}
