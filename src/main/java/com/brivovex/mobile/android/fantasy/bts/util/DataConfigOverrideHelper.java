/*
 * Fetches server overrides for the data-request configuration and merges them into
 * DataRequestFactory. The shared Runnable forces a fresh fetch of the overrides request, tagged
 * with the app version. It decrypts the body through decryptOverrides when the body has the
 * "encrypted:" prefix, then parses it as JSON and passes it to mergeSourceConfigWithOverrides.
 * Failures are logged rather than thrown, and nothing is merged when the body is empty or cannot
 * be decrypted.
 */
package com.brivovex.mobile.android.fantasy.bts.util;

import android.text.TextUtils;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestBuilder;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.BamnetCrypto;
import com.brivovex.mobile.android.lib.bamnet_services.util.ContextProvider;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import org.json.JSONObject;

public class DataConfigOverrideHelper {
    public static final String TAG = "DataConfigOverrideHelper";
    public static final String REQUEST_NAME = "dataconfigOverride";
    /**
     * Runs the whole fetch, decrypt and merge path on whichever thread calls run. forceRefresh
     * skips any cached copy of the response.
     */
    public static Runnable fetchDataOverridesFromServer = new Runnable() {
        @Override
        public void run() {
            try {
                LogHelper.d(TAG, "Running " + "fetchDataOverridesFromServer runnable");
                final String overridesFile = (String) DataRequestBuilder.request(REQUEST_NAME).forceRefresh().withUrlParam("version", BTSApplication.getInstance().getVersionString()).fetchSync();

                LogHelper.d(TAG, "encrypted file: " + overridesFile);
                String decrypted = overridesFile;
                // The prefix is cut off and the rest is decrypted with the app's package name as
                // the key. Bodies without the prefix are used as plain JSON.
                if (decrypted.startsWith("encrypted:")) {
                    decrypted = decryptOverrides(decrypted.substring("encrypted:".length()), ContextProvider.getContext().getPackageName());
                }

                // A failed decryption yields null, which TextUtils.isEmpty treats as empty, so
                // nothing is merged.
                if (!TextUtils.isEmpty(decrypted)) {
                    LogHelper.d(TAG, "decrypted file: " + decrypted);
                    final EZJSONObject overridesObject = new EZJSONObject(decrypted);
                    if (overridesObject != null) {
                        LogHelper.d(TAG, "overrides: " + overridesObject.toString());
                        DataRequestFactory.mergeSourceConfigWithOverrides(overridesObject);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a non-String response or invalid JSON, is logged and
                // swallowed so run never throws.
                LogHelper.e(TAG, "Error while running runnable " + "fetchDataOverridesFromServer", e);
            }

        }

    };

    private static String fetchLocal(final String key, final String lang) throws Exception {
        final JSONObject overridesFile =
                (JSONObject) DataRequestBuilder
                        .request(REQUEST_NAME)
                        .withUrlParam("version", BTSApplication.getInstance().getVersionString())
                        .fetchLocal(BTSApplication.getInstance()
                                .getApplicationContext(), true);

        LogHelper.d(TAG, "lang:" + lang);


        return null;
    }

    /**
     * Returns null instead of throwing when decryption fails.
     */
    private static String decryptOverrides(final String encryptedFile, final String pkg) {
        String result;
        try {
            result = BamnetCrypto.decryptSimple(pkg, encryptedFile);
        } catch (Exception e) {
            LogHelper.e(TAG, "failed to decrypt overrides");
            result = null;
        }
        return result;
    }
}
