/*
 * Holds one request description as nullable fields that are layered onto a DataRequest. The
 * instance override method merges another template into this one field by field: a non-null
 * incoming value wins, and maps are merged key by key. toDataRequest applies a base template first
 * and then this one. Each layer sets only its non-null fields, so later layers overwrite earlier
 * ones. Within a layer, a matching per-environment sub-template runs after the plain fields, and
 * the override URL is applied last.
 */
package com.brivovex.mobile.android.lib.bamnet_services.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Template for creating actual <code>DataRequest</code> objects.
 */
public class DataRequestTemplate {

	/**
	 * A non-null override wins and a null one keeps the target; e.g. target "GET" with override
	 * null stays "GET", and with override "POST" becomes "POST".
	 */
	private static <T> T override(final T target, final T override) {
		return override != null ? override : target;
	}

	/**
	 * Writes the override entries into the existing target map in place, replacing same-key
	 * values. When target is null it returns a new copy, so the incoming template's map is not
	 * shared.
	 */
	private static Map<String, String> override(final Map<String, String> target, final Map<String, String> override) {
		if (override != null) {
			if (target == null) {
				return new HashMap<String, String>(override);
			}
			for (final Map.Entry<String, String> entry : override.entrySet()) {
				target.put(entry.getKey(), entry.getValue());
			}
		}
		return target;

	}

	private String name;
	private String context;
	private String url;
	private String method;
	private String type;
	private String persist;
	private String fileName;
	private String rawName;
	private String cacheKey;

	private Long cacheExpires;
	private Integer connectTimeout;
	private Integer connectRetries;
	private Integer readTimeout;
	private Integer cacheMaxElements;
	private Integer priority;

	private Map<String, String> connrequestproperties;
	private String postcontent;
	/**
	 * Environment-specific sub-templates, used by buildDataRequest only when the environment name
	 * matches case-insensitively.
	 */
	private DataRequestTemplate envQA;
	private DataRequestTemplate envSTAGING;
	private DataRequestTemplate envBETA;

	private Map<String, String> localizedEndpoints;

	/**
	 * Set through setOverrideUrl. It takes precedence over url in getUrl and is applied last when
	 * building a request; merging another template leaves it, and name, unchanged.
	 */
	private String overrideUrl;

	/**
	 * Returns the override URL when one is set, otherwise the plain url; localized endpoints are
	 * not consulted here.
	 */
	public String getUrl() {
		if (overrideUrl != null)
			return overrideUrl;
		return url;
	}

	public String getMethod() {
		return method;
	}

	public String getType() {
		return type;
	}

	public String getPostcontent() {
		return postcontent;
	}

	public String getPersist() {
		return persist;
	}

	public Integer getConnectTimeout() {
		return connectTimeout;
	}

	public Integer getConnectRetries() {
		return connectRetries;
	}

	public Integer getReadTimeout() {
		return readTimeout;
	}

	public Integer getCacheMaxElements() {
		return cacheMaxElements;
	}

	public Integer getPriority() {
		return priority;
	}

	public Long getCacheExpires() {
		return cacheExpires;
	}

	public String getName() {
		return name;
	}

	public String getContext() {
		return context;
	}

	public String getFileName() {
		return fileName;
	}

	public String getRawName() {
		return rawName;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public Map<String, String> getConnRequestPropertyParamsMap() {
		return connrequestproperties;
	}

	public Map<String, String> getLocalizedEndpoints() {
		return localizedEndpoints;
	}

	/**
	 * Used for overrides to created a combined template.
	 * 
	 * @param template
	 */
	public void override(final DataRequestTemplate template) {
		// A null template is a no-op. Environment sub-templates are merged only into ones this
		// template already has, so an incoming sub-template is dropped when this side has none.
		if (template != null) {
			url = override(url, template.url);
			method = override(method, template.method);
			type = override(type, template.type);
			postcontent = override(postcontent, template.postcontent);
			persist = override(persist, template.persist);
			context = override(context, template.context);
			fileName = override(fileName, template.fileName);
			rawName = override(rawName, template.rawName);
			cacheKey = override(cacheKey, template.cacheKey);
			connectTimeout = override(connectTimeout, template.connectTimeout);
			connectRetries = override(connectRetries, template.connectRetries);
			readTimeout = override(readTimeout, template.readTimeout);
			cacheMaxElements = override(cacheMaxElements, template.cacheMaxElements);

			priority = override(priority, template.priority);
			cacheExpires = override(cacheExpires, template.cacheExpires);

			if (envQA != null)
				envQA.override(template.envQA);
			if (envBETA != null)
				envBETA.override(template.envBETA);

			connrequestproperties = override(connrequestproperties, template.connrequestproperties);
			localizedEndpoints = override(localizedEndpoints, template.localizedEndpoints);
		}
	}

	/**
	 * Uses the localized endpoint when the key is given and present; otherwise falls back to the
	 * plain url.
	 */
	private String getUrl(final String localizedKey) {
		if (localizedKey != null && localizedEndpoints != null && localizedEndpoints.containsKey(localizedKey)) {
			return localizedEndpoints.get(localizedKey);
		}
		return url;
	}

	/**
	 * Each field is set only when non-null, so values written by an earlier layer, such as the
	 * base template, survive wherever this layer leaves a field empty.
	 */
	private void buildDataRequest(final DataRequest datarequest, final String environmentName, final String localizedKey) {
		if (name != null) {
			datarequest.setName(name);
		}
		final String url = getUrl(localizedKey);
		if (url != null) {
			datarequest.setUrl(url);
		}
		if (method != null) {
			datarequest.setMethod(method);
		}
		if (this.type != null) {
			datarequest.setReturnType(type);
		}
		if (postcontent != null) {
			datarequest.setPostContent(postcontent);
		}
		if (persist != null) {
			datarequest.setPersist(persist);
		}
		if (this.fileName != null) {
			datarequest.setFileName(fileName);
		}
		if (this.rawName != null) {
			datarequest.setRawName(rawName);
		}
		if (this.cacheKey != null) {
			datarequest.setCacheKey(cacheKey);
		}
		if (connectTimeout != null) {
			datarequest.setConnectTimeout(connectTimeout);
		}
		if (readTimeout != null) {
			datarequest.setReadTimeout(readTimeout);
		}
		if (cacheMaxElements != null) {
			datarequest.setCacheMaxElements(cacheMaxElements);
		}
		if (cacheExpires != null) {
			datarequest.setCacheExpireTime(cacheExpires);
		}
		if (priority != null) {
			datarequest.setPriority(priority);
		}
		if (connectRetries != null) {
			datarequest.setConnectRetries(connectRetries);
		}
		if (connrequestproperties != null) {
			// Adds to any properties already on the request, creating the map if absent, so base
			// and later layers accumulate and later keys replace earlier ones.
			Map<String, String> theConnProperties = datarequest.getConnRequestPropertyParamsMap();
			if (theConnProperties == null) {
				theConnProperties = new HashMap<String, String>();
			}
			theConnProperties.putAll(connrequestproperties);
			datarequest.setConnRequestPropertyParamsMap(theConnProperties);
		}

		// At most one environment sub-template applies. It is built recursively with the same
		// environment name and key, so its values overwrite this layer's.
		if (envQA != null && "QA".equalsIgnoreCase(environmentName)) {
			envQA.buildDataRequest(datarequest, environmentName, localizedKey);
		} else if (envBETA != null && "BETA".equalsIgnoreCase(environmentName)) {
			envBETA.buildDataRequest(datarequest, environmentName, localizedKey);
		} else if (envSTAGING != null && "STAGING".equalsIgnoreCase(environmentName)) {
			envSTAGING.buildDataRequest(datarequest, environmentName, localizedKey);
		}

		// Applied after the environment sub-template, so an override URL beats environment and
		// localized URLs.
		if (overrideUrl != null) {
			datarequest.setUrl(overrideUrl);
		}
	}

	/**
	 * Example: base url "a" and this url null gives "a"; this url "b" gives "b". A null base skips
	 * straight to this template.
	 */
	public DataRequest toDataRequest(final DataRequestTemplate baseTemplate, final String environmentName, final String localizedKey) {

		final DataRequest datarequest = new DataRequest();
		if (baseTemplate != null) {
			baseTemplate.buildDataRequest(datarequest, environmentName, localizedKey);
		}
		buildDataRequest(datarequest, environmentName, localizedKey);
		return datarequest;
	}

	/**
	 * With no environment and no localized key, only the plain fields of both templates are
	 * applied.
	 */
	public DataRequest toDataRequest(final DataRequestTemplate baseTemplate) {
		return toDataRequest(baseTemplate, null, null);
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setOverrideUrl(final String overrideUrl) {
		this.overrideUrl = overrideUrl;
	}

}
