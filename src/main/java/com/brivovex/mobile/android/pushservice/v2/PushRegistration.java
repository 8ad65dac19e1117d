package com.brivovex.mobile.android.pushservice.v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brivovex.mobile.android.lib.bamnet_services.util.DeviceHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.pushservice.v2.exception.GoogleCloudRegistrationException;
import com.brivovex.mobile.android.pushservice.v2.exception.GooglePlayServiceUnavailableException;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Keeps the GCM registration id, the hashed device id and the app version of the last registration
 * in the default shared preferences. Values are cached in fields, and each setter commits to
 * preferences before updating its field.
 */
public class PushRegistration {
    private static final String TAG = "PushRegistration";
    public static final String PREF_KEY_GCM_REG_ID = "GCMRegisterId";
    public static final String PREF_KEY_GCM_DEVICE_ID = "GCMDeviceId";
    public static final String PREF_KEY_GCM_APP_VERSION = "GCMAppVersion";
    /**
     * A stored device id equal to this value is treated like a missing one.
     */
    private static final String INCORRECT_DEVICE_ID = "ANDROID_c1976429369bfe063ed8b3409db7c7e7d87196d9"; // known bad id, gets regenerated when stored
    /**
     * Contains the GCM Registration Id
     */
    protected String registrationId;
    /**
     * Contains the Generated Device Id
     */
    String hashedDeviceId;
    Context context;
    private String appVersion;

    public PushRegistration(Context context) {
        this.context = context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.registrationId = prefs.getString(PREF_KEY_GCM_REG_ID, null);
        this.hashedDeviceId = prefs.getString(PREF_KEY_GCM_DEVICE_ID, null);
        this.appVersion = prefs.getString(PREF_KEY_GCM_APP_VERSION, null);
    }

    /**
     * Fetches the GCM Registration id and stores it in
     * a string to be accessed later
     *
     * @return the registration id for GCM if present or else null
     */
    public String getRegistrationId() {
        // Preferences are read again only while the field is null, so a value another instance
        // commits later is picked up only if none was loaded here before.
        if (registrationId == null) {
            registrationId = PreferenceManager.getDefaultSharedPreferences(this.context).getString(PREF_KEY_GCM_REG_ID, null);
        }
        return registrationId;
    }

    /**
     * Updates the GCM Registration id and
     * stores it in a sharedPreference to be
     * accessed next time.
     *
     * @param regId the registration id for GCM
     */
    public void setRegistrationId(String regId) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(PREF_KEY_GCM_REG_ID, regId).commit();
        registrationId = regId;
    }

    /**
     * Fetches the Generated Device Id stored in shared preferences,
     * generating a new one if it is missing or known to be bad
     *
     * @return hashedDeviceId
     */
    public String getHashedDeviceId() {
        if (TextUtils.isEmpty(hashedDeviceId) || INCORRECT_DEVICE_ID.equals(hashedDeviceId)) {
            // Below API 23 the hashed unique Android id is used; from 23 on a generated id is
            // used. The value is committed at once, and a null result is stored as is, so the next
            // call tries again.
            setHashedDeviceId(Build.VERSION.SDK_INT < 23 ? DeviceHelper.getHashedUniqueAndroidId() : DeviceHelper.getGeneratedDeviceId());
        }
        return hashedDeviceId;
    }

    /**
     * Updates the Generated Device Id and
     * stores it in a sharedPreference to be
     * accessed next time.
     *
     * @param deviceId the generated device id
     */
    private void setHashedDeviceId(String deviceId) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(PREF_KEY_GCM_DEVICE_ID, deviceId).commit();
        hashedDeviceId = deviceId;
    }


    /**
     * Registers the user for push notifications, in order to receive one
     * they must more specify the channels later in the flow.
     * This method will check if the device is already successfully registered
     * on Google (i.e.they have a registration id) and if their app version is
     * the same as the last time they registered , then no new 'regId' will
     * be requested and we'll use the same 'regId'.
	 *
	 * @param senderId
	 * @return - String of the registration ID.
	 * @throws GooglePlayServiceUnavailableException
	 * @throws GoogleCloudRegistrationException
	 */
    public String registerForPush(String senderId) throws GooglePlayServiceUnavailableException, GoogleCloudRegistrationException {
        // Your app's current version code
        String currentVersion = String.valueOf(getVersionCode());
        // A stored id is reused only when it was obtained under the same version code; any change,
        // e.g. "41" stored and "42" now, forces a new registration.
        if (isRegisteredWithPlayService(currentVersion)) {
            return getRegistrationId();
        } else {
            return requestNewRegId(senderId, currentVersion);
        }
    }

    private int getVersionCode() {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (Exception e) {
            // Wrapped in an unchecked exception, so callers of registerForPush see it without a
            // declared throws.
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks whether the device was already successfully registered on Google
     * In the case of already being registered, the application does not need to
     * re register and resend their regId to Google. Returns false in cases where
     * app version does not match previous GCM registration
     *
     * @param currentVersion
     */
    public boolean isRegisteredWithPlayService(String currentVersion) {
        if (!TextUtils.isEmpty(getRegistrationId())) {
            // Versions are compared as decimal strings of the version code; a null stored version
            // never matches.
            if (currentVersion.equals(getAppVersion())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Registers on GCM and stores the new registration id and app version
     *
     * @param senderId
     * @return RegistrationID
     * @throws GooglePlayServiceUnavailableException
     * @throws GoogleCloudRegistrationException - When Google GCM was a problem registering with them.
     */
    public String requestNewRegId(String senderId, String currentVersion) throws GooglePlayServiceUnavailableException, GoogleCloudRegistrationException {
        // Throws before any network call when Play Services is unavailable.
        BamnetGooglePlayServicesUtil.checkGooglePlayServicesAvailability(context);
        String regid;

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        try {
            // register blocks on the network, so this method must not run on the main thread.
            regid = gcm.register(senderId);
        } catch (IOException ex) {
            LogHelper.e(TAG, "error:", ex);
            // If there is an error, don't just keep trying to register.
            GoogleCloudRegistrationException ie = new GoogleCloudRegistrationException("Unable to register");
            // The IOException is only logged; it is not attached to the thrown exception.
            throw ie;
        }

        // The id is committed before the version. If the process dies between the two commits, the
        // old version makes the next registerForPush request a new id.
        setRegistrationId(regid);
        setAppVersion(currentVersion);

        return regid;
    }

    /**
     * @return the app version stored at the last GCM registration
     */
    public String getAppVersion() {
        if (appVersion == null) {
            appVersion = PreferenceManager.getDefaultSharedPreferences(this.context).getString(PREF_KEY_GCM_APP_VERSION, null);
        }
        return appVersion;
    }

    /**
     * Updates the app version when the gcm registration is done
     */
    public void setAppVersion(String appVersion) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(PREF_KEY_GCM_APP_VERSION, appVersion).commit();
        this.appVersion = appVersion;
    }

}
