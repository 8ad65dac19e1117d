/*
 * Sends push-subscription requests for this device to a backend by building a request string and
 * running it on an instrumented async task. The device id is kept in the "PushService" shared
 * preferences under "deviceId". subscribe creates and stores a random UUID when none exists, while
 * reactivateUser, unsubscribe and getInfo return false without one, so subscribe has to run first
 * on a fresh install. Server results reach the caller only through the OnResponse callback; a true
 * return means just that a task was launched.
 */
package com.brivovex.mobile.android.pushservice.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.pushservice.model.ChannelEventModel;
import com.brivovex.mobile.android.pushservice.requesttype.RequestType;
import com.brivovex.mobile.android.pushservice.requesttype.SubscriptionRequestType;
import com.brivovex.mobile.android.pushservice.task.GetSubscriberInfoTask;
import com.brivovex.mobile.android.pushservice.task.SubscribeTask;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.Set;
import java.util.UUID;

/**
 * Cloud Notification Service.
 */
public class CloudNotificationService extends MLBNotificationServices
{
   public static final String TAG = "CloudNotificationService";

   /**
    * Constructor.
    *
    * @param context      the application context
    * @param senderId     the sender id
    * @param apiKey       the cns API key
    * @param campaignCode the campaign code
    */
   public CloudNotificationService(Context context, String senderId, String apiKey, String campaignCode)
   {
      // The fields are inherited from MLBNotificationServices, and context is needed afterwards to
      // open the shared preferences.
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
      SubscribeTask task = new SubscribeTask(callback);
      // Every method here uses this same preference file and key, so renaming either would orphan
      // the stored id and make the other calls return false.
      SharedPreferences settings = context.getSharedPreferences("PushService", Context.MODE_PRIVATE);
      String deviceId = settings.getString("deviceId", null);

      if (null == deviceId)
      {
         LogHelper.i("SubscribeTask", "Creating new device id");
         deviceId = UUID.randomUUID().toString();
         // commit writes synchronously, so the id is persisted before the request goes out and
         // later calls reuse it.
         settings.edit().putString("deviceId", deviceId).commit();
      }
      LogHelper.i("SubscribeTask", "DeviceId = " + deviceId);

      SubscriptionRequestType request;

      // Any action other than ACTION_CREATE, including ACTION_UPDATE or an unknown value, produces
      // an UPDATE request.
      if (action == ACTION_CREATE)
      {
         request = new SubscriptionRequestType(
               apiKey,
               campaignCode,
               deviceId,
               registrationId,
               RequestType.Request.CREATE);
      }
      else
      {
         request = new SubscriptionRequestType(
               apiKey,
               campaignCode,
               deviceId,
               registrationId,
               RequestType.Request.UPDATE);
      }
      // An empty set adds no channels, and a null set throws a NullPointerException here.
      for (ChannelEventModel ch : channelEvents)
      {
         request.addChannel(ch);
      }
      // Both strings are passed to the task as its execute parameters.
      AsyncTaskInstrumentation.execute(task, "PushService", request.getRequestString());
      return true;
   }

   /**
    * Asks the backend to reactivate the stored device id; no registration id or channels are sent,
    * and it returns false if subscribe has never stored an id.
    */
   public boolean reactivateUser(OnResponse callback)
   {
      SharedPreferences settings = context.getSharedPreferences("PushService", Context.MODE_PRIVATE);
      String deviceId = settings.getString("deviceId", null);
      if (null == deviceId)
      {
         return false;
      }
      SubscribeTask task = new SubscribeTask(callback);
      RequestType request = new RequestType(apiKey, campaignCode, deviceId, RequestType.Request.ACTIVATE);

      AsyncTaskInstrumentation.execute(task, "PushService", request.getRequestString());
      return true;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean unsubscribe(OnResponse callback, String registrationId)
   {
      SharedPreferences settings = context.getSharedPreferences("PushService", Context.MODE_PRIVATE);
      String deviceId = settings.getString("deviceId", null);
      if (null == deviceId)
      {
         return false;
      }
      SubscribeTask task = new SubscribeTask(callback);
      // Only the stored device id identifies the subscriber in this request.
      RequestType request = new RequestType(apiKey, campaignCode, deviceId, RequestType.Request.DEACTIVATE);

      AsyncTaskInstrumentation.execute(task, "PushService", request.getRequestString());
      return true;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean getInfo(OnResponse callback)
   {
      SharedPreferences settings = context.getSharedPreferences("PushService", Context.MODE_PRIVATE);
      String deviceId = settings.getString("deviceId", null);

      if (null == deviceId)
      {
         return false;
      }
      RequestType request = new RequestType(apiKey, campaignCode, deviceId, RequestType.Request.INFO);

      // The INFO response is handled by a different task type from the one the other methods use.
      GetSubscriberInfoTask task = new GetSubscriberInfoTask(callback);
      AsyncTaskInstrumentation.execute(task, "PushService", request.getRequestString());

      return true;
   }
}
