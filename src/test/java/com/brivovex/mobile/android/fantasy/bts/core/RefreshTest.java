/*
 * Checks that server messages, extras and data-config overrides reload from World. refresh()
 * creates LazyLoaderService and picks the scheduled alarm whose intent data ends with the given
 * extra code. It then starts the service with that saved intent, as the alarm would. In these
 * tests code 200 reloads messages and code 100 reloads extras. Overrides are fetched by running
 * DataConfigOverrideHelper's task directly and are read back through DataRequestBuilder.
 */
package com.brivovex.mobile.android.fantasy.bts.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.fantasy.bts.service.LazyLoaderService;
import com.brivovex.mobile.android.fantasy.bts.util.DataConfigOverrideHelper;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.World;

/** Extras, server messages and data-config overrides, refreshed by LazyLoaderService's alarms. */
public class RefreshTest extends AppTest {

    /** Fires the refresh service's alarm with this code, as the alarm would start the service. */
    private static void refresh(int code) {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created first so its alarms are in the scheduled list before the search
        // below.
        Robolectric.buildService(LazyLoaderService.class).create();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getData().toString().endsWith("extra_code=" + code)) {
                // Passes flags 0 and start id 1 with the alarm's saved intent.
                Robolectric.buildService(LazyLoaderService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        // Reached only when no scheduled alarm carries the code.
        throw new AssertionError("no alarm for " + code);
    }

    @Test
    public void messagesAndExtrasComeFromTheStandInElseFromTheRawCopies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("My Picks", MessageUtil.getString("nav_mypicks"));
        // Before any refresh, the values come from the raw copies.
        assertEquals("3600", ExtrasHelper.getCachedExtrasRefreshTime(app));

        World.get().messages.put("nav_mypicks", "Today's Picks");
        refresh(200);
        // The reload is asynchronous, so the test polls instead of asserting at once.
        waitFor(() -> "Today's Picks".equals(MessageUtil.getString("nav_mypicks")));
        // an id the server does not hold still comes from the raw copy
        assertEquals("Leaderboards", MessageUtil.getString("nav_leaderboard"));

        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("id", "b1");
        World.get().pageBanners.add(banner);
        refresh(100);
        // The extras reload is known to be done once ExtrasHelper's load broadcast has been sent.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> ExtrasHelper.BROADCAST_EXTRASLOAD.equals(sent.getAction())));
        // The cached banners nest World's entry under the first object's banner array.
        assertEquals("b1", ExtrasHelper.getCachedServerBanners(app).getJSONObject(0).getJSONArray("banner").getJSONObject(0).getString("id"));
    }

    @Test
    public void overridesAreMergedAndEncryptedOnesRefused() throws Exception {
        String url = "http://localhost:8089/bts/servermessage?lang=en&version=$[version]";
        // The body carries the encrypted: prefix and is refused, so the URL keeps its default,
        // which has no lang parameter.
        World.get().dataConfigOverrides = "encrypted:" + "{\"servermessage\":{\"url\":\"" + url + "\"}}";
        DataConfigOverrideHelper.fetchDataOverridesFromServer.run();
        assertEquals("http://localhost:8089/bts/servermessage?version=$[version]", DataRequestBuilder.request("servermessage").getUrl());

        World.get().dataConfigOverrides = "{\"servermessage\":{\"url\":\"" + url + "\"}}";
        DataConfigOverrideHelper.fetchDataOverridesFromServer.run();
        // A plain JSON body replaces the servermessage URL with the given one, lang included.
        assertEquals(url, DataRequestBuilder.request("servermessage").getUrl());
    }
}
