/*
 * Posts a local notification each time its broadcast arrives, and can schedule itself to arrive
 * repeatedly. SetAlarm registers a repeating alarm whose PendingIntent targets this same receiver
 * class, so every firing runs onReceive. onReceive builds a notification whose tap opens either
 * MyPickActivity or SplashScreenActivity, depending on the application's running state and cookies
 * at the moment the broadcast is handled. The notification always uses id 100, so a new one
 * replaces the previous one instead of stacking.
 */
package com.brivovex.mobile.android.fantasy.bts.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.MyPickActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.SplashScreenActivity;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

public class InAppAlarmMessagingReceiver extends BroadcastReceiver {

    public final String TAG = "InAppAlarmMessagingReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogHelper.i(TAG, intent.getExtras().toString());
        final NotificationCompat.Builder notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_bts_notification)
                .setContentTitle("Beat The Streak Notification").setContentText("In App Message");
        final Intent resultIntent;
        // MyPickActivity is chosen only when the application reports it is running and both the
        // "ipid" and "fprt" cookies are present. If any one of these checks fails, the tap opens
        // the splash screen instead.
        if (((BTSApplication) context.getApplicationContext()).isAppRunning() && ((BTSApplication) context.getApplicationContext()).isCookiePresent("ipid")
                && ((BTSApplication) context.getApplicationContext()).isCookiePresent("fprt")) {
            resultIntent = new Intent(context, MyPickActivity.class);
        } else {
            resultIntent = new Intent(context, SplashScreenActivity.class);
        }
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
        notification.setContentIntent(resultPendingIntent);
        final NotificationManager ntMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification notificaton = notification.build();
        // Plain assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone, so the
        // notification is dismissed when tapped.
        notificaton.flags = Notification.FLAG_AUTO_CANCEL;
        ntMgr.notify(100, notificaton);
    }

    public void SetAlarm(final Context context) {
        final AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent(context, InAppAlarmMessagingReceiver.class);
        intent.putExtra("onetime", Boolean.FALSE);
        // The request code is 0 and the intent is the same on every call, so calling SetAlarm
        // again yields a matching PendingIntent. AlarmManager cancels an existing alarm for the
        // same PendingIntent before setting the new one, so alarms do not pile up.
        final PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        LogHelper.i(TAG, "Setting alarm");
        // The first trigger time is now, so the first broadcast comes at once. After that the
        // interval is 60000 ms, one minute, and RTC_WAKEUP wakes the device for each firing.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, alarmIntent);
    }
}
