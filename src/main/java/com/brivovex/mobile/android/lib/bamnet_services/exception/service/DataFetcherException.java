package com.brivovex.mobile.android.lib.bamnet_services.exception.service;

/**
 * A fetch answered with a status other than success; the message carries the status, the url and
 * the body.
 */
public class DataFetcherException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataFetcherException(int statusCode, String url, String body) {
		super("status " + statusCode + " from " + url + ": " + body);
	}

	public DataFetcherException(int statusCode, String message) {
		super("status " + statusCode + ": " + message);
	}
}
