/*
 * Launches SplashScreenActivity twice, once before and once after signing in through LoginTask.
 * Each time it reads the activity the splash starts next: LoginActivity first, then
 * MyPickActivity. launch() waits for the splash to finish before it reads the started intent.
 */
package com.brivovex.mobile.android.fantasy.bts.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.fantasy.bts.activity.LoginActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.MyPickActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.SplashScreenActivity;
import com.brivovex.mobile.android.fantasy.bts.task.LoginTask;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.World;

/** The launcher starts the refresh service and routes to sign-in or to My Picks. */
public class StartTest extends AppTest {

    private Intent launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Waits until the splash finishes itself, and only then reads which activity it started.
        waitFor(splash::isFinishing);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void routesToLoginSignedOutAndToMyPicksSignedIn() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        // the refresh service is bound for the app's lifetime
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

        World.get().addUser("fan@example.com", "secret1");
        final AtomicBoolean signedIn = new AtomicBoolean();
        // Only success sets the flag, so a failed sign-in never satisfies the wait below.
        new LoginTask(new OnResponse() {
            @Override
            public void success(Object result, Map<?, ?> params) {
                signedIn.set(true);
            }

            @Override
            public void failure(Exception e, Map<?, ?> params) {
            }
        }).execute("fan@example.com", "secret1");
        waitFor(signedIn::get);
        // The same launch now routes to My Picks, because the sign-in state from LoginTask
        // persists between launches.
        assertEquals(MyPickActivity.class.getName(), launch().getComponent().getClassName());
    }
}
