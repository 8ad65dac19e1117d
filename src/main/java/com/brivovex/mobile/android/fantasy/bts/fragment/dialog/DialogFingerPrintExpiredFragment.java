/*
 * Shows a one-button alert with a caller-supplied title and message, and calls back a listener
 * when the alert goes away. The caller builds it with newInstance and attaches the callback
 * through the chainable setFingerPrintExpiredListener before showing it. onDismiss then notifies
 * the listener, and onDetach drops the reference.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment.dialog;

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
 * Alert that notifies FingerPrintExpiredListener once, in onDismiss, whichever way it closes: the
 * button, a cancel or a dismiss.
 */
@Instrumented
public class DialogFingerPrintExpiredFragment extends DialogFragment implements TraceFieldInterface {

    public Trace _nr_trace;
    public void _nr_setTrace(Trace trace) { _nr_trace = trace; }
    /**
     * Set only through setFingerPrintExpiredListener, not from the host activity, so an instance
     * the framework re-creates starts with null and onDismiss notifies no one.
     */
    private FingerPrintExpiredListener mListener;

    /**
     * Sets no arguments, so onCreateDialog keeps the empty title and message.
     */
    public static DialogFingerPrintExpiredFragment newInstance() {
        return new DialogFingerPrintExpiredFragment();
    }

    public static DialogFingerPrintExpiredFragment newInstance(String title, String message) {
        DialogFingerPrintExpiredFragment fragment = new DialogFingerPrintExpiredFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = "";
        String message = "";
        Bundle args = getArguments();
        if (args != null) {
            // getString returns null for a key missing from the bundle, which leaves that title or
            // message null rather than empty.
            title = args.getString("title");
            message = args.getString("message");
        }

        builder.setTitle(title)
                .setMessage(message)
                // The button dismisses the dialog, and onDismiss notifies the listener.
                .setPositiveButton(MessageUtil.getString("dialog_confirm_positive"), null);

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Returns this so it can be chained onto newInstance, as in newInstance(t,
     * m).setFingerPrintExpiredListener(l) followed by show.
     */
    public DialogFingerPrintExpiredFragment setFingerPrintExpiredListener(FingerPrintExpiredListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A dismiss follows a cancel, and onDismiss notifies the listener.
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) mListener.onFingerPrintExpired();
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so the detached fragment keeps no reference to the
        // listener, and a later dismiss calls nothing.
        mListener = null;
        super.onDetach();
    }

    public interface FingerPrintExpiredListener {
        void onFingerPrintExpired();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop, so ApplicationStateMonitor gets one started call
        // and one stopped call for each visible span.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
