/*
 * Builds form-encoded POST bodies for a backend method named in the "m" parameter and runs them on
 * async tasks that are given the "ipid" and "fprt" cookie names. subscribe serialises each
 * channel's events into a pushSettings JSON string. unsubscribe sends the same update method with
 * one channel, "channel." plus the campaign code, whose event list is empty. subscribe and
 * unsubscribe get the device id from PushServiceUtil, but getInfo reads the "PushService"
 * preferences directly. Each method returns false without launching a task when its checks fail,
 * and true once the task is started.
 */
package com.brivovex.mobile.android.pushservice.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.pushservice.model.ChannelEventModel;
import com.brivovex.mobile.android.pushservice.task.GetSubscriberInfoTask;
import com.brivovex.mobile.android.pushservice.task.SubscribeTask;
import com.brivovex.mobile.android.pushservice.util.PushServiceUtil;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DC2NotificationService
 */
public class DC2NotificationService extends MLBNotificationServices
{
   public static final String TAG = "DC2NotificationService";
   /**
    * Sent as the "m" value by getInfo.
    */
   public static final String BTS_NOTIFICATION_INFO_METHOD = "fntsy.push_notif.get";
   /**
    * Sent as the "m" value by both subscribe and unsubscribe.
    */
   public static final String BTS_NOTIFICATION_UPDATE_METHOD = "fntsy.push_notif.update";
   // Known invalid device id that must be replaced by a new one
   private static final String INCORRECT_DEVICE_ID = "ANDROID_c1976429369bfe063ed8b3409db7c7e7d87196d9";

   /**
    * Constructor.
    *
    * @param context      the application context
    * @param senderId     the sender id
    * @param apiKey       the cns API key
    * @param campaignCode the campaign code
    */
   public DC2NotificationService(Context context, String senderId, String apiKey, String campaignCode)
   {
      this.context = context;
      this.senderId = senderId;
      this.apiKey = apiKey;
      this.campaignCode = campaignCode;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean subscribe(int action, OnResponse callback, Set<ChannelEventModel> channelEvents, String registrationId)
   {
      String deviceId = PushServiceUtil.getDeviceId(context);

      // Both a missing id and the known bad id lead to a new one being created, and a failed
      // creation stops the subscription with false.
      if (deviceId == null || INCORRECT_DEVICE_ID.equals(deviceId))
      {
         LogHelper.i(TAG, "Device ID is null or invalid. Creating a new one");
         deviceId = PushServiceUtil.createDeviceId(context);
         if (null == deviceId)
         {
            return false;
         }
      }

      LogHelper.i(TAG, "Creating pushSettings");
      String pushSettings;

      try
      {
         // For example, a channel "news" with events "a" and "b" yields
         // {"channels":{"news":{"events":["a","b"]}}}. If two models share a channel name, the
         // later put replaces the earlier entry.
         JSONObject ps = new JSONObject();
         JSONObject channels = new JSONObject();
         for (ChannelEventModel ch : channelEvents)
         {
            JSONArray jaEvents = new JSONArray();

            String channel = ch.getChannel();

            for (String event : ch.getEventSet())
            {
               jaEvents.put(event);
            }
            JSONObject channeljo = new JSONObject();
            channeljo.put("events", jaEvents);
            channels.put(channel, channeljo);
         }
         ps.put("channels", channels);
         pushSettings = ps.toString();
      }
      catch (Exception e)
      {
         // Any exception while building the JSON, such as a null channel name rejected by
         // JSONObject, aborts the call with false.
         LogHelper.e(TAG, "Error creating push settings " + e.getMessage());
         return false;
      }

      // String.format inserts each value as given, so a null registrationId becomes the text
      // "null" in the body.
      String postContent = String.format("m=%s&apiKey=%s&campaignCode=%s&deviceId=%s&pushId=%s&pushSettings=%s&os=%s",
            BTS_NOTIFICATION_UPDATE_METHOD,
            apiKey,
            campaignCode,
            deviceId,
            registrationId,
            pushSettings,
            ANDROID);

      LogHelper.i(TAG, "PostContent = " + postContent);
      // The task is built with its own fresh cookie-name list from getCookieList.
      SubscribeTask task = new SubscribeTask(callback, getCookieList());
      AsyncTaskInstrumentation.execute(task, "DC2PushService", postContent);

      return true;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean unsubscribe(OnResponse callback, String registrationId)
   {

      LogHelper.i(TAG, "Unsubscribe Request");

      // A null or empty registration id is rejected before the device id is looked up.
      if (registrationId == null || registrationId.length() <= 0)
      {
         LogHelper.e(TAG, "Trying to unsubscribe without a registration id");
         return false;
      }

      String deviceId = PushServiceUtil.getDeviceId(context);
      // Unlike subscribe, a missing device id is not created here, because there is nothing to
      // unsubscribe.
      if (deviceId == null)
      {
         LogHelper.e(TAG, "Trying to unsubscribe without a device id");
         return false;
      }

      String pushSettings;

      try
      {
         // With campaign code "x" this yields {"channels":{"channel.x":{"events":[]}}}.
         JSONObject ps = new JSONObject();
         JSONArray jaEvents = new JSONArray();

         JSONObject eo = new JSONObject();
         eo.put("events", jaEvents);
         JSONObject channelsjo = new JSONObject();
         channelsjo.put("channel." + campaignCode, eo);
         ps.put("channels", channelsjo);
         pushSettings = ps.toString();
      }
      catch (Exception e)
      {
         LogHelper.e(TAG, "Error creating push settings " + e.getMessage());
         return false;
      }

      String postContent = String.format("m=%s&apiKey=%s&campaignCode=%s&deviceId=%s&pushId=%s&pushSettings=%s&os=%s",
            BTS_NOTIFICATION_UPDATE_METHOD,
            apiKey,
            campaignCode,
            deviceId,
            registrationId,
            pushSettings,
            ANDROID);

      LogHelper.i(TAG, "PostContent = " + postContent);
      SubscribeTask task = new SubscribeTask(callback, getCookieList());
      AsyncTaskInstrumentation.execute(task, "DC2PushService", postContent);
      return true;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean getInfo(OnResponse callback)
   {
      LogHelper.i(TAG, "GetInfo Request");

      SharedPreferences settings = context.getSharedPreferences("PushService", Context.MODE_PRIVATE);
      String deviceId = settings.getString("deviceId", null);

      // The id is not compared with INCORRECT_DEVICE_ID here, so a stored bad id is still sent.
      if (null == deviceId)
      {
         LogHelper.e(TAG, "Trying to getInfo without a device id");
         return false;
      }

      // Only the method, key, campaign and device id are sent, with no pushId, pushSettings or os.
      String postContent = String.format("m=%s&apiKey=%s&campaignCode=%s&deviceId=%s",
            BTS_NOTIFICATION_INFO_METHOD,
            apiKey,
            campaignCode,
            deviceId);

      LogHelper.i(TAG, "PostContent = " + postContent);

      GetSubscriberInfoTask task = new GetSubscriberInfoTask(callback, getCookieList());
      AsyncTaskInstrumentation.execute(task, "DC2PushService", postContent);

      return true;
   }

   /**
    * Names of the cookies handed to the push tasks.
    *
    * @return list of cookie names
    */
   public ArrayList<String> getCookieList()
   {
      // A new list is returned on each call, so no two tasks share one instance.
      ArrayList<String> cookieList = new ArrayList<String>();
      cookieList.add("ipid");
      cookieList.add("fprt");
      return cookieList;
   }
}
