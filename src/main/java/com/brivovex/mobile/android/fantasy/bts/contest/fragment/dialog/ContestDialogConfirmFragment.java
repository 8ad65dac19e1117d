package com.brivovex.mobile.android.fantasy.bts.contest.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

/**
 * Dialog fragment that asks the user to confirm or cancel an action.
 * 
 */
@Instrumented
public class ContestDialogConfirmFragment extends DialogFragment implements TraceFieldInterface {

	/**
	 * Argument keys for the Bundle built in newInstance and read back in onCreateDialog; both
	 * sides must use the same constants.
	 */
	public static final String MESSAGE_KEY = "message_key";
	public static final String TITLE_KEY = "title_key";

	public Trace _nr_trace;

	/** holds and interacts with the listener that is registered */
	private ContestDialogConfirmListener mContestDialogConfirmListener;

	/**
	 * Creates dialog fragment, new instance, with the following content in it
	 * 
	 * @param title
	 *            title of dialog
	 * @param message
	 *            message
	 * @return the new fragment
	 */
	public static ContestDialogConfirmFragment newInstance(String title,
			String message) {
		// Title and message go into the arguments Bundle rather than fields, so the framework can
		// restore them when it recreates the fragment, for example after a rotation.
		final ContestDialogConfirmFragment profileDialogFragment = new ContestDialogConfirmFragment();
		final Bundle bundle = new Bundle();
		bundle.putString(TITLE_KEY, title);
		bundle.putString(MESSAGE_KEY, message);
		profileDialogFragment.setArguments(bundle);
		return profileDialogFragment;
	}

	@Override
	public void _nr_setTrace(Trace trace) {
		_nr_trace = trace;
	}

	/**
	 * Sets the listener associated with this dialog fragment.
	 * 
	 * @param listener
	 *            listener notified of the user's choice
	 * @return this fragment
	 */
	public ContestDialogConfirmFragment setContestDialogConfirmFragmentListener(
			ContestDialogConfirmListener listener) {
		// The listener is kept only in this field, not in the arguments, so a fragment recreated
		// by the framework starts without one until a caller sets it again.
		mContestDialogConfirmListener = listener;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle bundle = getArguments();
		final String message = bundle.getString(MESSAGE_KEY);
		final String title = bundle.getString(TITLE_KEY);

		// Build the dialog and set up the button click handlers
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle(title);
		// Button labels always come from MessageUtil keys, so every caller gets the same reset
		// wording whatever title and message it passes.
		builder.setMessage(message)
				.setPositiveButton(
						MessageUtil
								.getString("contest_reset_positive"),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int id) {
								// The listener may be missing after the framework recreates the
								// fragment; the tap is then ignored.
								if (mContestDialogConfirmListener != null) {
									mContestDialogConfirmListener.confirmAction();
								}
							}
						})

				.setNegativeButton(
						MessageUtil
								.getString("contest_reset_picks_negative"),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int id) {
								if (mContestDialogConfirmListener != null) {
									mContestDialogConfirmListener.cancelAction();
								}
							}
						});

		// Create the AlertDialog object and return it
		return builder.create();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports start and stop to the ApplicationStateMonitor so this dialog counts like a
		// visible activity; the two calls must stay paired.
		ApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	public void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}

	/**
	 * listener to interact with dialog and confirm action to proceed with or
	 * abandon.
	 * 
	 * 
	 */
	public interface ContestDialogConfirmListener {
		/** method to confirm and proceed with an action additional steps */
		public void confirmAction();

		/** method to cancel additional steps */
		public void cancelAction();
	}
}
