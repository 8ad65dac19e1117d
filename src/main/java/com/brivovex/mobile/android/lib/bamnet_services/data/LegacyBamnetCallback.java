/*
 * OkHttp callback that converts a response into an object for a DataRequest, reports success or
 * failure to an optional OnResponse and completes a LegacyFuture with the object, or with null on
 * failure.
 */
package com.brivovex.mobile.android.lib.bamnet_services.data;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class LegacyBamnetCallback implements Callback {

	private final DataRequest dataRequest;
	private final OnResponse onResponseCallback;
	private final LegacyFuture future;

	public LegacyBamnetCallback(DataRequest dataRequest, LegacyFuture future, OnResponse onResponseCallback) {
		this.dataRequest = dataRequest;
		this.onResponseCallback = onResponseCallback;
		this.future = future;
	}

	@Override
	public void onFailure(Request request, IOException exception) {
		legacyFailure(exception);
	}

	@Override
	public void onResponse(Response response) throws IOException {
		Object responseObject;
		try {
			// Conversion uses the request's return type and class. If it throws, failure is
			// reported and the error is rethrown wrapped as the cause of an IOException.
			responseObject = DataFetcherOkHttp.getObject(response, dataRequest.getReturnType(),
					dataRequest.getReturnClass());
		} catch (Exception e) {
			legacyFailure(e);
			throw (IOException) new IOException().initCause(e);
		}
		legacySuccess(responseObject);
	}

	/**
	 * The future is completed before the callback runs, releasing waiters. Its null result leaves
	 * isDone false.
	 */
	private void legacyFailure(Exception e) {
		future.setResult(null);
		if (onResponseCallback != null) {
			onResponseCallback.failure(e, dataRequest.getParams());
		}
	}

	/**
	 * The finally block completes the future even when the success callback throws.
	 */
	private void legacySuccess(Object responseObject) {
		try {
			if (onResponseCallback != null) {
				onResponseCallback.success(responseObject, dataRequest.getParams());
			}
		} finally {
			future.setResult(responseObject);
		}
	}

}
