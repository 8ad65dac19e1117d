package com.brivovex.mobile.android.fantasy.bts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ProgressBar;

import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.World;

/**
 * Base of the job tests: the real BTSApplication under Robolectric, against the server stand-in
 * started in-process (once per sandbox) on the port the app's request configs name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        if (server == null) {
            server = new StandInServer().start(StandInServer.DEFAULT_PORT);
        }
        World.reset();
        // singletons outlive the application between tests in one sandbox
        IdentityManager.getInstance().clearAllIdentities();
        // the first ProgressBar built from an activity's resources fails to load its drawable
        // under Robolectric; one built from the application first caches it
        new ProgressBar(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper and waits (background tasks, network) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }
}
