/*
 * Checks that the app's start and a web page's open and close are reported to the analytics and
 * placement recorders. event() scans the recorded analytics events for the first one with a given
 * name and returns null if none matches. Both recorders are cleared after the app start that
 * precedes this test, so the second launch's events are checked on their own.
 */
package com.brivovex.mobile.android.fantasy.bts.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.fantasy.bts.activity.SplashScreenActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.WebViewActivity;
import com.flurry.android.FlurryAgent;
import com.playhaven.android.PlayHaven;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The app's start and screens report to the analytics and ad stand-ins. */
public class TrackingTest extends AppTest {

    private static FlurryAgent.Event event(String name) {
        // Returns the first match only; a later event with the same name is ignored.
        for (FlurryAgent.Event event : FlurryAgent.getEvents()) {
            if (event.name.equals(name)) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void startAndPlacementsAreTracked() throws Exception {
        assertEquals(Arrays.asList("open"), PlayHaven.getRequests()); // this test's app start
        // Cleared so the splash launch below is checked without the earlier start's records.
        FlurryAgent.clear();
        PlayHaven.clear();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(splash::isFinishing);
        FlurryAgent.Event start = event("AppStart:");
        assertEquals("appstart", start.params.get("c6"));
        assertEquals("6.0.1", start.params.get("c4"));

        Intent howToPlay = new Intent().putExtra("title", "How To Play").putExtra("url", "http://localhost:8089/bts/pages/howtoplay");
        // setup() reports the launch placement and pause() reports the close placement.
        Robolectric.buildActivity(WebViewActivity.class, howToPlay).setup().pause();
        assertTrue(PlayHaven.getRequests().contains("how_to_play_launch"));
        assertTrue(PlayHaven.getRequests().contains("how_to_play_close"));
    }
}
