/*
 * All three ids are read through ContextProvider, so its context must be set before any call. The
 * generated id is created once per preference store and reused; the hashed id is the SHA-1 of the
 * Android id as lowercase hex.
 */
package com.brivovex.mobile.android.lib.bamnet_services.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Device ids: the platform's Android id, an id generated once and kept in the preferences, and a
 * hash of the Android id.
 */
public class DeviceHelper {

	private static final String GENERATED_DEVICE_ID_KEY = "generated_device_id";

	public static String getAndroidDeviceId() {
		return Settings.Secure.getString(ContextProvider.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Synchronized so two first calls cannot each create and save a different UUID.
	 */
	public static synchronized String getGeneratedDeviceId() {
		final Context context = ContextProvider.getContext();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String id = prefs.getString(GENERATED_DEVICE_ID_KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(GENERATED_DEVICE_ID_KEY, id).apply();
		}
		return id;
	}

	public static String getHashedUniqueAndroidId() {
		try {
			// String.valueOf turns a null Android id into the text null, which is then hashed like
			// any other id.
			final byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.valueOf(getAndroidDeviceId()).getBytes("UTF-8"));
			final StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			LogHelper.e("DeviceHelper", "unable to hash the device id", e);
			return null;
		}
	}
}
