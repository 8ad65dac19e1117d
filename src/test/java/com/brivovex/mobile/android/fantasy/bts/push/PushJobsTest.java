/*
 * These tests run the app's push features under Robolectric: the Settings switches that change
 * which events the World's push device holds, cloud messages turned into notifications, the in-app
 * repeating alarm, the v2 push library flow, and the About rows in Settings. Every test begins
 * with startSignedIn, which signs a new user in and stores the My Picks intent that openSettings
 * later launches, so openSettings only works after startSignedIn in the same test. Robolectric
 * only records started services, so the polling helpers call runStartedServices on each pass. This
 * lets messages sent to receivers reach their IntentServices before the World's state or the
 * notification shadow is checked.
 */
package com.brivovex.mobile.android.fantasy.bts.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.MyPickActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.SettingsActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.SplashScreenActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.WebViewActivity;
import com.brivovex.mobile.android.fantasy.bts.receiver.InAppAlarmMessagingReceiver;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataFetcherX;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.pushservice.service.CloudNotificationService;
import com.brivovex.mobile.android.pushservice.v2.Info;
import com.brivovex.mobile.android.pushservice.v2.PushIntentService;
import com.brivovex.mobile.android.pushservice.v2.PushMessagingFlow;
import com.brivovex.mobile.android.pushservice.v2.PushMessagingReceiver;
import com.brivovex.mobile.android.pushservice.v2.PushRegistration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.World;

/** Notification switches, incoming push, alarm reminder, push v2, About pages. */
public class PushJobsTest extends AppTest {

    /**
     * The Robolectric application, used by the helpers to get system services and to drain the
     * queue of started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startSignedIn and read by openSettings; it stays null until startSignedIn has run in
     * the current test.
     */
    private Intent myPicks;

    /** Each switch subscribes or unsubscribes through the GCM stand-in and the DC2 push service. */
    @Test
    public void switchesChangeTheEventsTheServerHoldsAndResync() throws Exception {
        World.User player = startSignedIn();
        SettingsActivity settings = openSettings();
        CompoundButton results = (CompoundButton) settings.findViewById(R.id.resultsCheckBox);
        CompoundButton reminders = (CompoundButton) settings.findViewById(R.id.remindersCheckBox);

        results.performClick(); // first switch: GCM registration, then the subscription
        // waitForEvents only passes when exactly one push device exists and its channel.bts events
        // equal the given set, in any order.
        waitForEvents("bts.final.game.scored");
        assertTrue(BTSApplication.isPushNotificationsOn());
        reminders.performClick();
        waitForEvents("bts.final.game.scored", "bts.reminder");
        ((TextView) settings.findViewById(R.id.promotionsTextView)).performClick();
        waitForEvents("bts.final.game.scored", "bts.reminder", "bts.news.promotions");
        ((CompoundButton) settings.findViewById(R.id.promotionsCheckBox)).performClick();
        // Two changes come before the next wait: the promotions checkbox click removes the
        // promotions event and this click removes the scored event, so only the reminder event is
        // left.
        results.performClick();
        waitForEvents("bts.reminder");
        reminders.performClick(); // none left: unsubscribe
        // With no arguments, the expected set is empty, so the one device record must still exist
        // but hold no events.
        waitForEvents();
        // The push flag is polled because it turns off only after the unsubscribe has been
        // handled.
        waitFor(() -> !BTSApplication.isPushNotificationsOn());

        // a refused subscription (session expired) re-syncs the switches from the server's answer
        World.get().pushDevices.values().iterator().next().channels.put("channel.bts", Arrays.asList("bts.reminder"));
        player.fingerprint = "expired";
        // Just before this click the server's record was set to the reminder event alone, so a
        // resync should check reminders even though this click was on results.
        results.performClick();
        waitFor(() -> reminders.isChecked());
        // No toast is shown here because the server could still answer with its channels, unlike
        // the next test where no device record exists.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** Error path: a refused subscription the server can't answer for shows the toast. */
    @Test
    public void refusedSubscriptionShowsItsToast() throws Exception {
        // The session is marked expired before any subscription, so the server never records a
        // device for this user.
        startSignedIn().fingerprint = "expired";
        SettingsActivity settings = openSettings();
        ((CompoundButton) settings.findViewById(R.id.remindersCheckBox)).performClick();
        // Started services run on each poll; the subscription attempt, and so its toast, happen
        // inside them.
        waitFor(() -> {
            runStartedServices();
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals("Could not update your notification settings.", ShadowToast.getTextOfLatestToast());
        // The refused request leaves no push device in the World.
        assertTrue(World.get().pushDevices.isEmpty());
    }

    /** A delivered message posts a notification; its tap opens My Picks when signed in, else the start screen. */
    @Test
    public void deliveredMessageNotifiesAndTapRoutes() throws Exception {
        startSignedIn();
        // Push is still off here, so deliver waits out its full 2000 ms window and no notification
        // is added.
        deliver("A hit keeps your streak alive");
        assertEquals(0, notifications().size()); // push is off: dropped

        BTSApplication.setPushNotifications(true);
        String message = "A hit keeps your streak alive";
        deliver(message);
        // Index 0 is this message, because the earlier delivery was dropped.
        Notification signedIn = notifications().get(0);
        assertEquals(message, signedIn.tickerText.toString());
        assertEquals(MyPickActivity.class.getName(), tapTarget(signedIn));

        // With every cookie removed, the next notification's tap goes to the splash screen instead
        // of My Picks.
        DataFetcherX.getCookieManager().getCookieStore().removeAll();
        deliver("Pick now");
        // Two notifications exist now, so this one is found by its ticker and not by its position.
        Notification signedOut = withTicker("Pick now");
        assertEquals(SplashScreenActivity.class.getName(), tapTarget(signedOut));
    }

    /** The in-app alarm fires and posts the reminder notification. */
    @Test
    public void alarmReminderPostsItsNotification() throws Exception {
        startSignedIn();
        new InAppAlarmMessagingReceiver().SetAlarm(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 60000 ms means the reminder alarm repeats once a minute.
        assertEquals(60000, alarm.getIntervalMs());
        // Sending the alarm's PendingIntent fires it at once, with no need to move the clock
        // forward.
        alarm.operation.send();
        // 100 is the id under which the reminder notification is posted; polling waits for the
        // service the alarm starts to post it.
        waitFor(() -> shadowOf(notificationManager()).getNotification(100) != null);
        Notification reminder = shadowOf(notificationManager()).getNotification(100);
        assertEquals("In App Message", shadowOf(reminder).getContentText().toString());
        assertEquals(MyPickActivity.class.getName(), tapTarget(reminder));
    }

    /** Push v2 registers through Play services and subscribes; its receiver shows a message. */
    @Test
    public void pushV2RegistersSubscribesAndShowsAMessage() throws Exception {
        startSignedIn();
        // This event is the one expected later in the device's channel.bts list.
        BTSApplication.addEvent("bts.reminder");
        PushMessagingFlow flow = new PushMessagingFlow(app, BTSApplication.getSENDERID(), BTSApplication.getAPIKEY(), BTSApplication.getCAMPAIGNCODE());
        // subscribe returns its result directly, and Info wraps it so it can be checked right
        // away.
        Info info = new Info(flow.subscribe(PushMessagingFlow.ACTION_CREATE, BTSApplication.getChannelSet()));
        PushRegistration registration = new PushRegistration(app);
        assertTrue(info.isSuccessful());
        assertEquals(registration.getRegistrationId(), info.getPushId());
        // The World keys devices by the hashed device id that PushRegistration reports.
        assertEquals(Arrays.asList("bts.reminder"), World.get().pushDevices.get(registration.getHashedDeviceId()).events("channel.bts"));
        assertTrue(new Info(flow.deactiveUser()).isCanceled());

        // The reference holds either the JSON result or the exception, so the wait below ends on
        // either callback. A failure then makes the cast to JSONObject throw.
        AtomicReference<Object> answer = new AtomicReference<>();
        new CloudNotificationService(app, BTSApplication.getSENDERID(), BTSApplication.getAPIKEY(), BTSApplication.getCAMPAIGNCODE())
                .subscribe(CloudNotificationService.ACTION_CREATE, new OnResponse() {
                    @Override
                    public void success(Object result, Map<?, ?> params) {
                        answer.set(result);
                    }

                    @Override
                    public void failure(Exception e, Map<?, ?> params) {
                        answer.set(e);
                    }
                }, BTSApplication.getChannelSet(), registration.getRegistrationId());
        waitFor(() -> answer.get() != null);
        assertEquals(registration.getRegistrationId(), new Info((JSONObject) answer.get()).getPushId());

        // a v2 message reaches the caller's own receiver and service
        app.registerReceiver(new V2Receiver(), new IntentFilter("com.google.android.c2dm.intent.RECEIVE"));
        // The ordered broadcast reaches the V2Receiver registered above. That receiver starts
        // V2Service, and runStartedServices then builds and runs it.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "Your pick is locked in"), null);
        waitFor(() -> {
            runStartedServices();
            return V2Service.alert != null;
        });
        assertEquals("Your pick is locked in", V2Service.alert);
    }

    /** A library caller's push v2 receiver and service. */
    public static class V2Receiver extends PushMessagingReceiver {
        /**
         * PushMessagingReceiver starts the service whose class name this returns, which points v2
         * messages at V2Service.
         */
        @Override
        public String getGCMIntentServiceClassName(Context context) {
            return V2Service.class.getName();
        }
    }

    /**
     * The alert is kept in a static field because runStartedServices builds a new service instance
     * for each intent, so no instance outlives the call.
     */
    public static class V2Service extends PushIntentService {
        static String alert;

        /**
         * runStartedServices builds this service through Robolectric.buildService, which needs a
         * no-argument constructor; the name is passed to IntentService.
         */
        public V2Service() {
            super("V2Service");
        }

        @Override
        protected void onMessage(Context context, Intent intent) {
            alert = intent.getStringExtra("alert");
        }

        @Override
        protected void onError(Context context, String errorId) {
        }
    }

    /** About rows open their page in WebViewActivity (which loads it) or outside. */
    @Test
    public void aboutRowsOpenTheirPages() throws Exception {
        startSignedIn();
        SettingsActivity settings = openSettings();
        // The About rows sit under R.id.content. The first row opens inside the app and the last
        // one opens outside it.
        ViewGroup about = (ViewGroup) settings.findViewById(R.id.content);
        TextView webRow = (TextView) about.getChildAt(0).findViewById(R.id.itemTextView);
        webRow.performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(webRow.getText().toString(), page.getStringExtra(WebViewActivity.KEY_TITLE));
        // Launching WebViewActivity with the captured intent checks that it loads the URL passed
        // under KEY_URL.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The WebView is taken as the first child of the activity's content view.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getStringExtra(WebViewActivity.KEY_URL), shadowOf(view).getLastLoadedUrl());

        about.getChildAt(about.getChildCount() - 1).findViewById(R.id.itemTextView).performClick(); // an "external" row
        Intent outside = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertTrue(outside.getDataString().endsWith("/bts/pages/terms"));
    }

    // --- helpers ---

    /** The app's start with a signed-in player: the splash screen routes to My Picks. */
    private World.User startSignedIn() throws Exception {
        // Each call adds a new user to the World.
        World.User player = World.get().addUser("push@example.com", "secret");
        signIn(player);
        // The splash screen picks its route from the sign-in state, so the test waits until it
        // finishes before reading the started activity.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(splash::isFinishing);
        // Stored for openSettings, which rebuilds My Picks from this same intent.
        myPicks = shadowOf(splash).getNextStartedActivity();
        assertEquals(MyPickActivity.class.getName(), myPicks.getComponent().getClassName());
        return player;
    }

    /** My Picks, then the action bar's Settings entry. */
    private SettingsActivity openSettings() throws Exception {
        // Settings is reached from a live My Picks screen through its action bar, not launched on
        // its own.
        return openFromActionBar(Robolectric.buildActivity(MyPickActivity.class, myPicks).setup().get(), SettingsActivity.class);
    }

    /** The device's push service delivers a message to the app's receiver. */
    private void deliver(String body) throws Exception {
        // The loop below stops as soon as the count goes above this value, or after 2000 ms. A
        // dropped message just uses up the whole window.
        int before = notifications().size();
        // Package and category are both set to the app's package so only the app's receiver gets
        // the message. The body goes inside an aps extra shaped as an alert JSON object.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("aps", "{\"alert\":{\"body\":\"" + body + "\"}}");
        app.sendOrderedBroadcast(message, null);
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end && notifications().size() == before) {
            runStartedServices();
            // Idling the main looper runs work the services posted back to the main thread, such
            // as posting the notification.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Android runs the services the receivers started (Robolectric only records them). */
    private void runStartedServices() throws Exception {
        // Drains the recorded queue until it returns null; each intent is taken only once.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            // Intents for services that are not IntentServices are taken off the queue but not
            // run.
            if (IntentService.class.isAssignableFrom(type)) {
                // create then startCommand gives the intent to the service the way a real start
                // would, with flags 0 and start id 1.
                Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().startCommand(0, 1);
            }
        }
    }

    private void waitForEvents(String... events) throws Exception {
        // Runs services before each check, because the subscription changes happen inside them.
        waitFor(() -> {
            runStartedServices();
            // Comparing sets ignores order and duplicates. The size check fails while no device,
            // or more than one, exists.
            return World.get().pushDevices.size() == 1 && new HashSet<>(World.get().pushDevices.values().iterator().next()
                    .events("channel.bts")).equals(new HashSet<>(Arrays.asList(events)));
        });
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    private Notification withTicker(String ticker) {
        for (Notification notification : notifications()) {
            // String.valueOf turns a null ticker into the text "null", so notifications without a
            // ticker are skipped and cause no NullPointerException.
            if (ticker.equals(String.valueOf(notification.tickerText))) {
                return notification;
            }
        }
        // Fails the test when no posted notification has that ticker.
        throw new AssertionError("no notification " + ticker);
    }

    private static String tapTarget(Notification notification) {
        // The tap target is the component class of the intent saved inside the notification's
        // content PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }
}
