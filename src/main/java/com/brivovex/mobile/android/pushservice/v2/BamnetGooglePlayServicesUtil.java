package com.brivovex.mobile.android.pushservice.v2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brivovex.mobile.android.pushservice.v2.exception.GooglePlayServiceUnavailableException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class BamnetGooglePlayServicesUtil {

	/**
	 * Checks if Google Play Services is available. Applications need to do this
	 * before calling any Google Play Services API methods.
	 * 
	 * @param context
	 *            The current context object
	 * @throws GooglePlayServiceUnavailableException
	 */
	public final static void checkGooglePlayServicesAvailability(Context context) throws GooglePlayServiceUnavailableException {
		int rc = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// Every result other than SUCCESS throws, including ones the user could resolve. The
		// result code travels on the exception so a caller can pass it to showErrorDialog.
		switch (rc) {
			case ConnectionResult.SUCCESS:
				return;
			default:
				GooglePlayServiceUnavailableException ex = new GooglePlayServiceUnavailableException("User does not have play services configured");
				ex.setErrorCode(rc);
				throw ex;
		}
	}

	/**
	 * Returns a Dialog that you can display to the user to allow them to solve
	 * any Google Play Services errors.
	 * 
	 * @param errorCode
	 * @param activity
	 *            The upcoming activity of your application
	 * @param requestCode
	 * @param cancelListener
	 *            Dialog listener for the Dialog if user trys to cancel it.
	 * @return Dialog object that will display the error screen
	 */
	public static Dialog showErrorDialog(int errorCode, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
		// errorCode is expected to be the code carried by GooglePlayServiceUnavailableException.
		// The dialog is only built, not shown, and may be null when the user cannot resolve the
		// error.
		return GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode, cancelListener);
	}
}
