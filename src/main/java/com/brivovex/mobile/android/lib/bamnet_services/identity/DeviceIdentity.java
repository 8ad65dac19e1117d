/*
 * Gives a DEVICE identity whose single credential is the device id. It is built either fresh from
 * an id, leaving the shared Identity fields at their defaults, or from stored JSON, which also
 * restores id, fingerprint, features and authentication flag.
 */
package com.brivovex.mobile.android.lib.bamnet_services.identity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The identity of this device, known to the service by its device id.
 */
public class DeviceIdentity extends Identity {

	private static final String KEY_DEVICE_ID = "deviceId";

	private final String deviceId;

	public DeviceIdentity(String deviceId) {
		this.deviceId = deviceId;
	}

	public DeviceIdentity(JSONObject json) {
		super(json);
		deviceId = json.optString(KEY_DEVICE_ID, null);
	}

	@Override
	public IdentityType getType() {
		return BasicIdentityType.DEVICE;
	}

	@Override
	protected Map<String, String> getCredentials() {
		Map<String, String> credentials = new HashMap<String, String>();
		credentials.put(KEY_DEVICE_ID, deviceId);
		return credentials;
	}
}
