/*
 * Future that is completed by calling setResult. It uses a one-count latch that get waits on;
 * cancellation and cancelled state go through the attached OkHttp Call.
 */
package com.brivovex.mobile.android.lib.bamnet_services.data;

import com.squareup.okhttp.Call;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LegacyFuture<V> implements Future<V> {

	private Call call;
	private V result;
	/**
	 * The first setResult releases all waiters. Later calls only replace the stored result.
	 */
	private CountDownLatch countDownLatch = new CountDownLatch(1);

	public void setCall(Call call) {
		this.call = call;
	}

	public void setResult(V result) {
		this.result = result;
		countDownLatch.countDown();
	}

	public Call getCall() {
		return call;
	}

	public V getResult() {
		return result;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Requires setCall first; the return reflects whether a non-null result has already been
		// set.
		call.cancel();
		return isDone();
	}

	@Override
	public boolean isCancelled() {
		return call != null && call.isCanceled();
	}

	@Override
	public boolean isDone() {
		// Done means a non-null result, so a future completed with null still reports not done.
		return this.result != null;
	}

	@Override
	public V get() throws InterruptedException, ExecutionException {
		countDownLatch.await();
		return result;
	}

	@Override
	public V get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException {
		// The await's outcome is ignored, so on timeout this returns the current result, possibly
		// null, rather than throwing TimeoutException.
		countDownLatch.await(timeout, unit);
		return result;
	}

}
