/*
 * Push service that registers the device for the BTS channel, tracks subscription state and shows
 * incoming pushes as notifications. Registration triggers a subscribe with the channel set from
 * BTSApplication. The static subscribe and unsubscribe callbacks store whether push is on and,
 * when the reply is not a success, ask for the current subscription info. The info callback copies
 * the server's listed events into stored flags and broadcasts a result code locally under
 * PUSH_BROADCAST. onMessage shows a notification only while the stored push flag is on.
 */
package com.brivovex.mobile.android.fantasy.bts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brivovex.mobile.android.fantasy.bts.activity.MyPickActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.SplashScreenActivity;
import com.brivovex.mobile.android.fantasy.bts.model.NotificationModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.NotificationResponseParser;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.pushservice.service.DC2NotificationService;
import com.brivovex.mobile.android.pushservice.service.GCMPushService;
import com.brivovex.mobile.android.pushservice.service.MLBNotificationServices;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMPushService {

    /**
     * Extra key in the PUSH_BROADCAST intent; it carries INFO_SUCCESS or INFO_ERROR.
     */
    public static final String EXTRA_CODE = "code";
    public static final String TAG = "BTSPushService";
    public static final String PUSH_BROADCAST = "push_broadcast";
    public static final int INFO_ERROR = 0;
    public static final int INFO_SUCCESS = 1;

    public GCMIntentService(){
        super();
        // Keys and ids come from BTSApplication resources through getInstance, so the
        // application's onCreate must have run before this service is constructed.
        this.apiKey = BTSApplication.getAPIKEY();
        this.campaignCode = BTSApplication.getCAMPAIGNCODE();
        this.senderId = BTSApplication.getSENDERID();
        this.service = new DC2NotificationService(this, BTSApplication.getSENDERID(), BTSApplication.getAPIKEY(), BTSApplication.getCAMPAIGNCODE());
    }

    @Override
    public void onRegistered(Context arg0, String registrationId) {
        LogHelper.i(TAG, "Registration recieved. Reg Id is " + registrationId);
        // Subscribes with the current BTS channel model; if the request cannot be started,
        // listeners get INFO_ERROR (0) at once instead of waiting for a callback.
        if (!this.getNotificationService().subscribe(1,
                GCMIntentService.subscriberResponse, BTSApplication.getChannelSet(), registrationId)) {
            LogHelper.e(TAG, "Could not subscribe");
            sendBroadcast(0);
        }
    }

    @Override
    public void onUnregistered(Context context, String registrationId) {
        LogHelper.i(TAG, "Unregistration received");
        this.getNotificationService().unsubscribe(GCMIntentService.unsubscribeResponse, registrationId);
    }

    @Override
    public void onError(Context arg0, String errorId) {
        LogHelper.e(TAG, "Error occured trying to register." + errorId);

        // Asks for the current subscription info so listeners still get a result; if even that
        // request cannot be started, INFO_ERROR is broadcast directly.
        if(!this.getNotificationService().getInfo(GCMIntentService.infoResponse)){
            //Handle edge case gracefully
            sendBroadcast(0);
        }
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        LogHelper.i(TAG, intent.getExtras().toString());

        // Pushes that arrive while the stored flag is off are logged and dropped without a
        // notification.
        if(!BTSApplication.isPushNotificationsOn()){
            LogHelper.e(TAG, "Error: Push notification if off but still receiving");

        } else {
            String aps = intent.getStringExtra("aps");
            String arg1 = intent.getStringExtra("arg1");
            String arg2 = intent.getStringExtra("arg2");
            String arg3 = intent.getStringExtra("arg3");

            NotificationResponseParser parser = new NotificationResponseParser();
            // The payload is spread over the "aps" extra and three "arg" extras; a null model from
            // the parser means it could not be read, and nothing is shown.
            final NotificationModel model = parser.parse(aps, arg1, arg2, arg3);

            if (model == null) {
                LogHelper.e(TAG, "Error trying to parse JSON payload");
            } else {
                // Build and send notification
                String message = model.getMessage();
                RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_view);
                remoteViews.setTextViewText(R.id.notification_title, MessageUtil.getString("notification_pushnotification_title"));

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_bts_notification)
                                .setLargeIcon(((BitmapDrawable) this.getResources().getDrawable(R.mipmap.bts_launcher)).getBitmap())
                                .setTicker(model.getMessage());

                // Build.VERSION.SDK is a string, parsed here; on API 16 and later the expanded
                // style shows the full message while the collapsed custom view gets a shortened
                // copy.
                if (Integer.valueOf(Build.VERSION.SDK) >= 16) {
                    NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
                    notificationStyle.setBigContentTitle(MessageUtil.getString("notification_pushnotification_title"));
                    notificationStyle.bigText(model.getMessage());
                    // Example: a 150-character message becomes its first 100 characters plus
                    // "...", 103 in all; below API 16 the custom view gets the full text.
                    if(!TextUtils.isEmpty(message) && message.length() > 100){
                      message = message.substring(0, 100) + "...";
                    }
                    mBuilder.setStyle(notificationStyle);
                }

                remoteViews.setTextViewText(R.id.notification_text, message);
                Intent appIntent;
                // Only when the app is in the foreground and both cookies are present does a tap
                // go straight to MyPickActivity, reusing an instance already on the stack; every
                // other case starts from the splash screen.
                if (((BTSApplication) getApplicationContext()).isAppForeground()) {
                    if (((BTSApplication) getApplicationContext()).isCookiePresent("ipid")
                            && ((BTSApplication) getApplicationContext()).isCookiePresent("fprt")) {
                        appIntent = new Intent(this, MyPickActivity.class);
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    } else {
                        appIntent = new Intent(this, SplashScreenActivity.class);
                    }
                } else {
                    appIntent = new Intent(this, SplashScreenActivity.class);
                }
                // Request code 0 with FLAG_UPDATE_CURRENT makes the notifications share one
                // PendingIntent, updated to the latest target activity.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);

                NotificationManager myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Notification android_notification = mBuilder.build();
                // The date line is formatted from the timestamp held by the built notification.
                remoteViews.setTextViewText(R.id.notification_date, formatTime(android_notification.when));
                // Replacing contentView after build makes the custom layout, with title, text and
                // date, the collapsed view.
                android_notification.contentView = remoteViews;
                // Plain assignment leaves auto-cancel as the only flag, so a tap dismisses the
                // notification.
                android_notification.flags = Notification.FLAG_AUTO_CANCEL;

                // A random id per push normally gives each message its own notification rather
                // than replacing the last one.
                myNotificationManager.notify(UUID.randomUUID().hashCode(), android_notification);
            }
        }
    }

    /**
     * The callbacks are static fields, so they build a fresh notification service from the
     * application instance instead of using this service's field.
     */
    public static OnResponse unsubscribeResponse = new OnResponse(){
        @Override
        public void success(Object resp, Map<?, ?> l) {
            LogHelper.i(TAG, "Unsubscribe:" + resp.toString());
            MLBNotificationServices service = new DC2NotificationService(BTSApplication.getInstance(), BTSApplication.getSENDERID(), BTSApplication.getAPIKEY(), BTSApplication.getCAMPAIGNCODE());

            try {
                // A reply whose type is not "Success" triggers an info request, and push is still
                // stored as off; if parsing throws, only the info request is made.
                if (!parseSubscribeJSON(resp.toString())) {
                    service.getInfo(GCMIntentService.infoResponse);
                }
                BTSApplication.setPushNotifications(false);
            } catch (Exception e) {
                LogHelper.e(TAG, "An error occured: " + e);
                service.getInfo(GCMIntentService.infoResponse);
            }
        }

        @Override
        public void failure(Exception ex, Map<?, ?> l) {
            //Handle edge case gracefully
            MLBNotificationServices service = new DC2NotificationService(BTSApplication.getInstance(), BTSApplication.getSENDERID(), BTSApplication.getAPIKEY(), BTSApplication.getCAMPAIGNCODE());
            // A failed request falls back to asking for subscription info, whose callback
            // broadcasts the outcome.
            service.getInfo(GCMIntentService.infoResponse);
        }
    };

    public static OnResponse subscriberResponse = new OnResponse(){
        @Override
        public void success(Object resp, Map<?, ?> l) {
            LogHelper.i(TAG, "Subscribe:" + resp.toString());
            MLBNotificationServices service = new DC2NotificationService(BTSApplication.getInstance(), BTSApplication.getSENDERID(), BTSApplication.getAPIKEY(), BTSApplication.getCAMPAIGNCODE());

            try {
                if (!parseSubscribeJSON(resp.toString())) {
                    service.getInfo(GCMIntentService.infoResponse);
                }
                // Stored as on even when the reply type was not "Success"; only an exception while
                // parsing skips this step.
                BTSApplication.setPushNotifications(true);
            } catch (Exception e) {
                LogHelper.e(TAG, "An error occured: " + e);
                service.getInfo(GCMIntentService.infoResponse);
            }
        }

        @Override
        public void failure(Exception ex, Map<?, ?> l) {
            //Handle edge case gracefully
            LogHelper.e(TAG, "Error occured trying to subscribe " + ex);
            MLBNotificationServices service = new DC2NotificationService(BTSApplication.getInstance(), BTSApplication.getSENDERID(), BTSApplication.getAPIKEY(), BTSApplication.getCAMPAIGNCODE());
            service.getInfo(GCMIntentService.infoResponse);
        }
    };

    public static OnResponse infoResponse = new OnResponse(){
        @Override
        public void success(Object resp, Map<?, ?> l) {
            LogHelper.i(TAG, "Info request:" + resp.toString());
            try{
                // Successful parsing broadcasts INFO_SUCCESS (1); a missing key or bad JSON
                // throws, and INFO_ERROR (0) is broadcast instead.
                parseInfoJson(resp.toString());
                sendBroadcast(INFO_SUCCESS);
            } catch(Exception e){
                LogHelper.e(TAG, "An error occured parsing info from service " +resp);
                sendBroadcast(INFO_ERROR);
                e.printStackTrace();
            }
        }

        @Override
        public void failure(Exception ex, Map<?, ?> l) {
            LogHelper.e(TAG, "An error occured trying to get info ");
            sendBroadcast(INFO_ERROR);
            ex.printStackTrace();
        }
    };

    private static void parseInfoJson(String json) throws JSONException {
        // Expects {"fntsy_push_notif_get": {"channels": [{"channel.bts": {"events": [...]}}]}};
        // any missing key throws JSONException to the caller.
        JSONObject jObj = JSONObjectInstrumentation.init(json);
        Object responseObject = jObj.getJSONObject("fntsy_push_notif_get");
        String responseJson = null;
        // The inner object is turned back into text so it can be read again as an EZJSONObject.
        if (!(responseObject instanceof JSONObject)) {
            responseJson = responseObject.toString();
        } else {
            responseJson = JSONObjectInstrumentation.toString((JSONObject) responseObject);
        }
        EZJSONObject ezJsonObj = new EZJSONObject(responseJson);
        JSONArray channels = ezJsonObj.getJSONArray("channels");
        JSONObject channel;
        for(int i = 0; i < channels.length(); i++){
            channel = channels.getJSONObject(i);
            // Only entries keyed by the BTS channel name are read; other channels are skipped.
            if(channel.has(BTSApplication.BTS_CHANNEL_NAME)){
                JSONArray events = channel.getJSONObject(BTSApplication.BTS_CHANNEL_NAME).getJSONArray("events");
                for(int j = 0; j < events.length(); j++){
                    String event = events.getString(j);
                    // Only the three known event names are stored, each as true; events the server
                    // does not list keep whatever flag was stored before.
                    if (BTSApplication.BTS_EVENT_REMINDER.equals(event) ||
                            BTSApplication.BTS_EVENT_SCORED.equals(event) ||
                            BTSApplication.BTS_EVENT_PROMOTIONS.equals(event)) {
                        LogHelper.i(TAG, "Adding event " + event);
                        BTSApplication.addEvent(event);
                    }
                }
            }
        }
    }

    private static boolean parseSubscribeJSON(String json) throws JSONException {
        JSONObject jObj =JSONObjectInstrumentation.init(json);
        // Reads root.response.type; example: {"root":{"response":{"type":"SUCCESS"}}} returns true
        // because the comparison ignores case, while a missing type gives an empty string and
        // false.
        JSONObject responseObj = jObj.getJSONObject("root");

        responseObj = responseObj.getJSONObject("response");

        String responseType =responseObj.optString("type");
        LogHelper.d(TAG, "Return " + responseType);

        return "Success".equalsIgnoreCase(responseType);
    }

    /*
     * Custom intent for setting a broadcast receiver in the activity
     */
    private static void sendBroadcast(int code){
        Intent intent = new Intent(PUSH_BROADCAST);
        intent.putExtra(EXTRA_CODE, code);
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // for PUSH_BROADCAST get the code.
        LocalBroadcastManager.getInstance(BTSApplication.getInstance()).sendBroadcast(intent);
    }

    @Override
    public MLBNotificationServices getNotificationService(){
        // The constructor already sets service, so this returns that instance; a new one with the
        // same ids is built only when the field is null.
        if(service == null){
            service = new DC2NotificationService(this, BTSApplication.getSENDERID(), BTSApplication.getAPIKEY(), BTSApplication.getCAMPAIGNCODE());
        }
        return service;
    }

    private String formatTime(long milis) {

        String date;
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTimeInMillis(milis);
        Date then = calendar.getTime();
        // Formats with a US-locale 12-hour clock and AM/PM marker in the device's default time
        // zone; for example, 19:05 becomes "07:05 PM" after the date.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
        date = df.format(then);
        return date;
    }
}
