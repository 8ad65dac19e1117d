package com.brivovex.mobile.android.lib.bamnet_services.util;

import com.brivovex.mobile.android.lib.bamnet_services.data.DataFetcherX;

import java.net.HttpCookie;

/**
 * Writes to and clears the cookie store the fetcher sends from and DataFetcherX.getCookie reads.
 */
public class HttpCookieHelper {

	private static final HttpCookieHelper INSTANCE = new HttpCookieHelper();

	public static HttpCookieHelper getInstance() {
		return INSTANCE;
	}

	public void storeCookie(String name, String value) {
		final HttpCookie cookie = new HttpCookie(name, value);
		cookie.setPath("/");
		cookie.setVersion(0);
		// No host is known here: the cookie is kept to be read back by name (DataFetcherX.getCookie).
		cookie.setDomain("");
		DataFetcherX.getCookieManager().getCookieStore().add(null, cookie);
	}

	public void removeAllCookies() {
		DataFetcherX.clearCookies();
	}
}
