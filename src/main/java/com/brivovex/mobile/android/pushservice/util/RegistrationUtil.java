package com.brivovex.mobile.android.pushservice.util;

import android.content.Context;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.google.android.gcm.GCMRegistrar;

/**
 * The utility class contains the GoogleCloudMessaging methods which Internally handles GCM Registration and
 * its networking with GCM
 */
public class RegistrationUtil {
    private static String TAG = "RegistrationUtil";

    /**
     * Fetches the GCM Registration Id of the device.
     *
     * @param context
     * @return RegId if present, null otherwise
     * @throws UnsupportedOperationException
     *          if device does not support GCM
     */
    public static String getRegistration(Context context) {
        String regId = null;
        // checkDevice and checkManifest throw before any lookup when the device or the manifest
        // cannot use GCM.
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        regId = GCMRegistrar.getRegistrationId(context);
        // A blank or whitespace-only id is reported as null, so callers need to test only for
        // null.
        if (regId == null || regId.trim().length() <= 0) {
            regId = null;
        }

        return regId;
    }

    /**
     * Fetches the GCM Registration Id of the device. If there is none, it
     * calls the GCMRegistrar to generate a registration id
     *
     * @param context  application context
     * @param senderId sender Id created from Google. This is the user Id for the application
     * @return RegId if present, null otherwise
     * @throws UnsupportedOperationException
     *          if device does not support GCM
     */
    public static String createRegistration(Context context, String senderId) {
        String regId = null;
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        regId = GCMRegistrar.getRegistrationId(context);
        // When no id exists, registration is only started and null is still returned; the new id
        // is not available from this call.
        if (regId == null || regId.trim().length() <= 0) {
            LogHelper.w(TAG, "Registration id does not exist. Registering to GCM");
            regId = null;
            LogHelper.d(TAG, senderId);
            GCMRegistrar.register(context, senderId);
        }
        return regId;
    }

    public static void unregister(Context context) {
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        GCMRegistrar.unregister(context);
    }
}
