package com.brivovex.mobile.android.pushservice.service;

import android.content.Context;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.pushservice.model.ChannelEventModel;
import com.brivovex.mobile.android.pushservice.util.RegistrationUtil;

import java.util.Set;

/**
 * MLBNotificationServices.
 * Interface to enable support for multiple types of back end services (CNS, DC2, etc)
 */
public abstract class MLBNotificationServices
{
   public static final String TAG = "MLBNotificationServices";
   public static final String ANDROID = "Android";
   /**
    * CloudNotificationService treats any value other than ACTION_CREATE as an update.
    * DC2NotificationService ignores the action.
    */
   public static final int ACTION_UPDATE = 0;
   public static final int ACTION_CREATE = 1;
   /**
    * Set by each subclass constructor; the methods below rely on context and senderId.
    */
   protected Context context;
   protected String senderId;
   protected String apiKey;
   protected String campaignCode;

   /**
    * Subscribes a user to the notification service.
    *
    * @param action          the subscribe action
    * @param callback        the subscribe callback
    * @param channelEvents   a set of channel events
    * @param registrationId  the push registration id
    * @return True if the call was successful, else false
    */
   public abstract boolean subscribe(int action, OnResponse callback, Set<ChannelEventModel> channelEvents, String registrationId);

   /**
    * Unsubscribes a user from notification service.
    *
    * @param callback       the unsubscribe callback
    * @param registrationId the push registration id
    *
    * @return True if the call was successful, else false
    */
   public abstract boolean unsubscribe(OnResponse callback, String registrationId);

   /**
    * Get subscriber information from notification service.
    *
    * @param callback the subscription info callback
    *
    * @return True if the call was successful, else false
    */
   public abstract boolean getInfo(OnResponse callback);

   /**
    * User subscribe.
    *
    * @param action the subscribe action
    * @param callback       the subscribe callback
    * @param channelEvents  a set of channels applicable to the subscription.
    */
   public boolean userSubscribe(int action, OnResponse callback, Set<ChannelEventModel> channelEvents)
   {
      LogHelper.i(TAG, "Subscribe Request");

      String registrationId = RegistrationUtil.getRegistration(context);

      // Without a registration id, registration is started and false is returned. Nothing here
      // retries the subscription, so the caller must call again once an id exists.
      if (null == registrationId)
      {
         LogHelper.i(TAG, "Registration ID is null. Creating a new one");
         RegistrationUtil.createRegistration(context, senderId);
         return false;
      }

      return subscribe(action, callback, channelEvents, registrationId);
   }

   /***
    * User initiated unsubscribe.
    *
    * @param callback the unsubscribe callback
    * @return True if a registration id was available, else false
    */
   public boolean userUnsubscribe(OnResponse callback)
   {
      LogHelper.i(TAG, "Manual Unsubscribe Request");

      String registrationId = RegistrationUtil.getRegistration(context);

      if (null == registrationId)
      {
         LogHelper.e(TAG, "Trying to unsubscribe without a registration id");
         return false;
      }

      LogHelper.i(TAG, "Unregistering from service");
      // The result of unsubscribe is ignored. True means only that a registration id existed, not
      // that a request was sent; for example, DC2 returns false when no device id is stored.
      unsubscribe(callback, registrationId);
      return true;
   }
}
