package com.brivovex.mobile.android.pushservice.v2.exception;

/**
 * <p>
 * Title: Base of the push exceptions; carries the error code of the failed check
 * </p>
 * 
 */
public class PushException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	public PushException(String msg) {
		super(msg);
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
