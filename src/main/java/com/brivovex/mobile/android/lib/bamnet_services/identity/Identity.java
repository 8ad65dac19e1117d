package com.brivovex.mobile.android.lib.bamnet_services.identity;

import android.text.TextUtils;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An identity point of the identity service: its id and fingerprint (ipid, fprt), its features
 * and the request configs its service calls use. Stored as JSON with a "type" field.
 */
public abstract class Identity {

	private static final String TAG = "Identity";

	protected static final String KEY_TYPE = "type";
	private static final String KEY_ID = "id";
	private static final String KEY_FINGERPRINT = "fingerprint";
	private static final String KEY_FEATURE_SESSION_KEY = "featureSessionKey";
	private static final String KEY_FEATURES = "features";
	private static final String KEY_AUTHENTICATED = "isAuthenticated";

	private String id;
	private String fingerprint;
	private String featureSessionKey;
	private List<Feature> features = new ArrayList<Feature>();
	private boolean isAuthenticated;

	protected Identity() {
	}

	protected Identity(JSONObject json) {
		id = json.optString(KEY_ID, null);
		fingerprint = json.optString(KEY_FINGERPRINT, null);
		featureSessionKey = json.optString(KEY_FEATURE_SESSION_KEY, null);
		isAuthenticated = json.optBoolean(KEY_AUTHENTICATED);
		JSONArray names = json.optJSONArray(KEY_FEATURES);
		for (int i = 0; names != null && i < names.length(); i++) {
			features.add(new Feature(names.optString(i)));
		}
	}

	public abstract IdentityType getType();

	/**
	 * The raw credentials this identity signs on with (email and password, device id...).
	 */
	protected abstract Map<String, String> getCredentials();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public String getFeatureSessionKey() {
		return featureSessionKey;
	}

	public void setFeatureSessionKey(String featureSessionKey) {
		this.featureSessionKey = featureSessionKey;
	}

	public void setFeatures(List<Feature> features) {
		this.features = features == null ? new ArrayList<Feature>() : features;
	}

	public boolean hasFeature(Feature feature) {
		return features.contains(feature);
	}

	public boolean getIsAuthenticated() {
		return isAuthenticated;
	}

	public void setIsAuthenticated(boolean isAuthenticated) {
		this.isAuthenticated = isAuthenticated;
	}

	/**
	 * Fulfilment authenticates an identity once.
	 */
	public boolean needsAuthentication() {
		return true;
	}

	public String getLoginDataRequestConfigurationKey() {
		return "identity_" + getType().toString().toLowerCase() + "_login";
	}

	public String getRegistrationDataRequestConfigurationKey() {
		return "identity_" + getType().toString().toLowerCase() + "_register";
	}

	public String getFeatureDataRequestConfigurationKey() {
		return "identity_features";
	}

	public String getFulfillmentDataRequestConfigurationKey() {
		return "identity_fulfillment";
	}

	/**
	 * The credentials and the identity point, XML-escaped for the service envelopes. A new map
	 * each call, so callers may add to it.
	 */
	public Map<String, String> getRequestParameters() {
		Map<String, String> params = getSecurityCredRequestParameters();
		for (Map.Entry<String, String> entry : getCredentials().entrySet()) {
			params.put(entry.getKey(), entry.getValue() == null ? "" : TextUtils.htmlEncode(entry.getValue()));
		}
		return params;
	}

	public Map<String, String> getUrlEncodedCredentials() {
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : getCredentials().entrySet()) {
			params.put(entry.getKey(), entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue()));
		}
		return params;
	}

	public Map<String, String> getFeatureRequestParameters() {
		return getSecurityCredRequestParameters();
	}

	/**
	 * The identity point (ipid, fprt), XML-escaped. A new map each call, so callers may add to it.
	 */
	public Map<String, String> getSecurityCredRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ipid", id == null ? "" : TextUtils.htmlEncode(id));
		params.put("fprt", fingerprint == null ? "" : TextUtils.htmlEncode(fingerprint));
		return params;
	}

	/**
	 * What the linking service is sent for this identity: its type and identity point.
	 */
	public Object getLinkData() {
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_TYPE, getType().toString()).put(KEY_ID, id).put(KEY_FINGERPRINT, fingerprint);
		} catch (JSONException e) {
			LogHelper.e(TAG, "unable to build link data", e);
		}
		return json;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONArray names = new JSONArray();
			for (Feature feature : features) {
				names.put(feature.getName());
			}
			json.put(KEY_TYPE, getType().toString())
					.put(KEY_ID, id)
					.put(KEY_FINGERPRINT, fingerprint)
					.put(KEY_FEATURE_SESSION_KEY, featureSessionKey)
					.put(KEY_FEATURES, names)
					.put(KEY_AUTHENTICATED, isAuthenticated);
			for (Map.Entry<String, String> entry : getCredentials().entrySet()) {
				json.put(entry.getKey(), entry.getValue());
			}
		} catch (JSONException e) {
			LogHelper.e(TAG, "unable to build identity JSON", e);
		}
		return json;
	}
}
