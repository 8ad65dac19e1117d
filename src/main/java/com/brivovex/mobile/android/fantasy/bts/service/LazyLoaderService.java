/*
 * Runs as a started service that schedules three repeating AlarmManager alarms back to itself and,
 * on each delivery, hands the matching fetch task to a shared scheduler. onCreate builds one
 * PendingIntent per task and tags each with a numeric code in its data URI's query parameter.
 * onStartCommand parses that code and submits the matching task. onDestroy cancels whichever
 * PendingIntents were created. The extras interval comes from a cached refresh time in seconds,
 * while messages and data overrides repeat every six hours.
 */
package com.brivovex.mobile.android.fantasy.bts.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.util.DataConfigOverrideHelper;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.ThreadHelper;

import java.util.concurrent.Future;

public class LazyLoaderService extends Service {
    private final static String TAG = LazyLoaderService.class.getSimpleName();
    /**
     * Query-parameter name under which onCreate writes the request code and onStartCommand reads
     * it back.
     */
    private final static String INTENT_EXTRA_CODE = "extra_code";
    // request type codes passed in the intent data's query parameter
    private static int ID_LOAD_EXTRAS = 100;
    private static int ID_LOAD_MESSAGES = 200;
    private static int ID_LOAD_OVERRIDES = 300;


    /**
     * Extras refresh interval in seconds: 3600, or one hour, unless onCreate finds a parseable
     * cached value.
     */
    long extrasRefresh = 3600L;
    AlarmManager _alarmManager;
    String versionString;
    PendingIntent extras;
    PendingIntent messages;
    PendingIntent dataoverrides;

    /**
     * Fetches extras only while the application reports itself in the foreground; in the
     * background a run does nothing.
     */
    public Runnable lazyLoadExtrasRunnable = new Runnable() {
        @Override
        public void run() {
            LogHelper.d(TAG, "Loading extras....");
            BTSApplication app = BTSApplication.getInstance();
            if (app.isAppForeground()) {
                LogHelper.d(TAG, "making network call....");
                ExtrasHelper.fetchExtras();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder that holds only a weak reference to this service.
        return new LocalBinder<LazyLoaderService>(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            Uri uri = intent.getData();
            // Recovers the code that onCreate put in the data URI; for example "?extra_code=200"
            // selects the messages fetch. A code that matches none of the three branches submits
            // nothing.
            int extraTypeCode = Integer.parseInt(uri.getQueryParameter(INTENT_EXTRA_CODE));
            if (ID_LOAD_EXTRAS == extraTypeCode) {
                LogHelper.d(TAG, "EXTRAS");
                // The Future is discarded, so the fetch runs on the scheduler's thread and this
                // method returns without waiting for it or seeing its outcome.
                @SuppressWarnings("rawtypes")
                Future future = ThreadHelper.getScheduler().submit(ExtrasHelper._lazyLoadExtrasRunnable);
            } else if (ID_LOAD_MESSAGES == extraTypeCode) {
                @SuppressWarnings("rawtypes")
                Future future = ThreadHelper.getScheduler().submit(MessageUtil.fetchMessagesFromServer);
            } else if (ID_LOAD_OVERRIDES == extraTypeCode) {
                @SuppressWarnings("rawtypes")
                Future future = ThreadHelper.getScheduler().submit(DataConfigOverrideHelper.fetchDataOverridesFromServer);
            }
        }
        // Returns the base Service's default start mode, so how a restart is handled is left to
        // the superclass.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only PendingIntents that onCreate actually assigned are non-null. Cancelling each one
        // stops its repeating alarm, so those alarms deliver no further starts.
        PendingIntent[] controlledIntents = {extras, messages, dataoverrides};
        for (PendingIntent pendingIntent : controlledIntents) {
            if (null != pendingIntent) {
                _alarmManager.cancel(pendingIntent);
            }
        }
    }

    int dataRequestConfigTries;

    @Override
    public void onCreate() {
        super.onCreate();
        versionString = BTSApplication.getInstance().getVersionString();
        try {
            // The cached value is a string in seconds. A non-numeric value throws
            // NumberFormatException, which the catch logs while the default of 3600 stays in
            // place.
            String tempextraRefresh = ExtrasHelper.getCachedExtrasRefreshTime(this);

            if (tempextraRefresh != null) {
                LogHelper.d(TAG, "extrasrefresh: " + tempextraRefresh);
                extrasRefresh = Long.parseLong(tempextraRefresh);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "trouble getting extras refresh time", e);
        }
        LogHelper.d(TAG, "load extras refresh time: " + extrasRefresh);
        // Fetched before the setRepeating calls below and kept in a field for the cancellations in
        // onDestroy.
        _alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        //start up repeating call for extras
        long extraFrequencyInMillis = 1000L * extrasRefresh;

        // Example: a cached refresh of "1800" gives 1000 × 1800 = 1,800,000 ms, so extras repeat
        // every 30 minutes.
        Intent extraIntent = new Intent(this, LazyLoaderService.class);
        extraIntent.setData(Uri.parse("http://mlb.com?" + INTENT_EXTRA_CODE + "=" + ID_LOAD_EXTRAS));
        // All three PendingIntents use request code 100. They stay distinct because PendingIntent
        // matching also compares the Intent data, and each data URI carries a different code.
        extras = PendingIntent.getService(this, 100, extraIntent, 0);
        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device. A first trigger
        // of 1000 ms after boot is already in the past, so the first extras load fires as soon as
        // the alarm is set.
        _alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, 1000, extraFrequencyInMillis, extras);

        //start up repeating call for messages
        long messagesFrequencyInMillis = 1000L * 60 * 60 * 6; //6 hours
        Intent messagesIntent = new Intent(this, LazyLoaderService.class);
        messagesIntent.setData(Uri.parse("http://mlb.com?" + INTENT_EXTRA_CODE + "=" + ID_LOAD_MESSAGES));
        messages = PendingIntent.getService(this, 100, messagesIntent, 0);
        // Messages and overrides first fire at 2000 ms after boot, which is also already past.
        // They then repeat every 1000 × 60 × 60 × 6 = 21,600,000 ms.
        _alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, 2000, messagesFrequencyInMillis, messages);

        //start up repeating call for data config overrides

        long dataConfigOverridesFrequencyInMillis = 1000L * 60 * 60 * 6; //6 hours
        Intent dataConfigOverridesIntent = new Intent(this, LazyLoaderService.class);
        dataConfigOverridesIntent.setData(Uri.parse("http://mlb.com?" + INTENT_EXTRA_CODE + "=" + ID_LOAD_OVERRIDES));
        dataoverrides = PendingIntent.getService(this, 100, dataConfigOverridesIntent, 0);
        _alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, 2000, dataConfigOverridesFrequencyInMillis, dataoverrides);
    }
}
