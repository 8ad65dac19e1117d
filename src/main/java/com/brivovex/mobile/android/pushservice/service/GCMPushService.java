/*
 * Abstract GCM intent service. The GCM library calls getSenderIds to learn which sender to
 * register with, and subclasses must implement the registration, message and error callbacks and
 * supply an MLBNotificationServices backend through getNotificationService. Nothing here assigns
 * the fields, so a subclass must set senderId before GCM asks for it.
 */
package com.brivovex.mobile.android.pushservice.service;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * GCMPushService.
 * This class is responsible for communicating with GCM and MLBNotificationServices
 */
public abstract class GCMPushService extends GCMBaseIntentService
{
   public static final String TAG = "GCMIntentService";
   protected String senderId;
   protected String apiKey;
   protected String campaignCode;
   protected MLBNotificationServices service;

   /**
    * {@inheritDoc}
    */
   @Override
   public String[] getSenderIds(Context context)
   {
      // GCM receives a one-element array, and if senderId is still unset that element is null.
      String[] senderIds = new String[1];
      senderIds[0] = senderId;
      return senderIds;
   }

   @Override
   public abstract void onUnregistered(Context context, String registrationId);

   /**
    * {@inheritDoc}
    */
   @Override
   public abstract void onMessage(Context context, Intent intent);

   /**
    * {@inheritDoc}
    */
   @Override
   public abstract void onError(Context context, String errorId);

   /**
    * {@inheritDoc}
    */
   @Override
   public abstract void onRegistered(Context context, String registrationId);

   public abstract MLBNotificationServices getNotificationService();
}
