/*
 * Wraps UserCredentials as a USER identity. The email and password become its credentials under
 * the email and password keys, so Identity's request parameters and toJson carry both, and reading
 * that JSON back rebuilds them.
 */
package com.brivovex.mobile.android.lib.bamnet_services.identity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The identity of a user, signed on with email address and password.
 */
public class UserIdentity extends Identity {

	private static final String KEY_EMAIL = "email";
	private static final String KEY_PASSWORD = "password";

	private final UserCredentials credentials;

	public UserIdentity(UserCredentials credentials) {
		this.credentials = credentials;
	}

	public UserIdentity(JSONObject json) {
		super(json);
		// Credentials are rebuilt only when the email key exists; a missing password then reads as
		// the empty string optString returns.
		credentials = json.has(KEY_EMAIL)
				? new UserCredentials(json.optString(KEY_EMAIL), json.optString(KEY_PASSWORD)) : null;
	}

	@Override
	public IdentityType getType() {
		return BasicIdentityType.USER;
	}

	public UserCredentials getUserCredentials() {
		return credentials;
	}

	public boolean hasCrendentials() {
		return credentials != null && credentials.getEmailAddress() != null && credentials.getEmailAddress().length() > 0
				&& credentials.getPassword() != null && credentials.getPassword().length() > 0;
	}

	public String getSubscribeDataRequestConfigurationKey() {
		return "identity_user_subscribe";
	}

	@Override
	protected Map<String, String> getCredentials() {
		Map<String, String> map = new HashMap<String, String>();
		// Without credentials the map stays empty, so no email or password keys are sent or
		// stored.
		if (credentials != null) {
			map.put(KEY_EMAIL, credentials.getEmailAddress());
			map.put(KEY_PASSWORD, credentials.getPassword());
		}
		return map;
	}
}
