/*
 * Reads an MVPD id from stored identity JSON on top of the shared Identity fields and returns it
 * as the only credential, so request parameters and toJson carry it under the mvpdId key.
 */
package com.brivovex.mobile.android.lib.bamnet_services.identity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The identity of a cable (MVPD) provider sign-on.
 */
public class CableIdentity extends Identity {

	private static final String KEY_MVPD_ID = "mvpdId";

	private String mvpdId;

	public CableIdentity(JSONObject json) {
		super(json);
		// The null fallback leaves the id null when the key is absent.
		mvpdId = json.optString(KEY_MVPD_ID, null);
	}

	@Override
	public IdentityType getType() {
		return BasicIdentityType.CABLE;
	}

	public String getMVPDId() {
		return mvpdId;
	}

	public void setMVPDId(String mvpdId) {
		this.mvpdId = mvpdId;
	}

	@Override
	protected Map<String, String> getCredentials() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(KEY_MVPD_ID, mvpdId);
		return map;
	}
}
