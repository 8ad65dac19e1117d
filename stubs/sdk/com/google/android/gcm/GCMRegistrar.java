package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for the GCM client helper library's GCMRegistrar (Google Cloud Messaging, not served
 * here): the device's push service. Registration hands out an id and answers the app through its
 * declared receiver with a REGISTRATION broadcast, as the push service does; the id is kept in
 * this device's preferences. Only the members the app calls.
 */
public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Throws UnsupportedOperationException on a device too old for push (before API 8). */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
        }
    }

    /** Throws IllegalStateException when the manifest declares no receiver for the push intents. */
    public static void checkManifest(Context context) {
        for (String action : new String[] {ACTION_REGISTRATION, ACTION_RECEIVE}) {
            Intent intent = new Intent(action).setPackage(context.getPackageName()).addCategory(context.getPackageName());
            if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                throw new IllegalStateException("No receiver allowed to receive " + action);
            }
        }
    }

    /** The stored registration id, or "" when the app is not registered. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /** Hands out a new registration id and answers the app's receiver with it. */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0) {
            intent.putExtra(EXTRA_ERROR, "INVALID_SENDER");
        } else {
            intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString().replace("-", ""));
        }
        answer(context, intent);
    }

    /** Drops the registration and tells the app's receiver. */
    public static void unregister(Context context) {
        answer(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_REG_ID, regId).commit();
    }

    private static void answer(Context context, Intent intent) {
        intent.setPackage(context.getPackageName()).addCategory(context.getPackageName());
        context.sendOrderedBroadcast(intent, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
