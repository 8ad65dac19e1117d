/*
 * Abstract base for sources that fetch and parse data. It holds a request timeout (default 4000),
 * an expiry and a maximum element count, with -1 defaults for the last two. Subclasses supply
 * fetchAndParse and getURL.
 */
package com.brivovex.mobile.android.lib.bamnet_services.data;

import java.util.Map;

public abstract class DataSource {

	long requestTimeout = 4000L;

	long expires = -1;

	int maxElements = -1;

	public DataSource() {

	}

	public DataSource(final long timeout, final long expires, final int maxElements) {
		requestTimeout = timeout;
		this.expires = expires;
		this.maxElements = maxElements;
	}

	public long getRequestTimeout() {
		return requestTimeout;
	}

	public void setRequestTimeout(final long requestTimeout) {
		this.requestTimeout = requestTimeout;
	}

	abstract public Object fetchAndParse(String dataRequest, Map params) throws Exception;

	abstract public String getURL(Map params) throws Exception;

	public long getExpires() {
		return expires;
	}

	public void setExpires(final long expires) {
		this.expires = expires;
	}

	public int getMaxElements() {
		return maxElements;
	}

	public void setMaxElements(final int maxElements) {
		this.maxElements = maxElements;
	}

}
