/*
 * Asks the user whether to turn push notifications on and reports the answer to the host activity.
 * newInstance sets no arguments. onAttach casts the activity to DialogPushListener, and each
 * button in onCreateDialog calls one of its two methods.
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

@Instrumented
public class DialogPushFragment extends DialogFragment implements TraceFieldInterface {

    public Trace _nr_trace;
    public void _nr_setTrace(Trace trace) { _nr_trace = trace; }
    /**
     * Non-null only after onAttach; a host activity that does not implement DialogPushListener
     * makes that cast throw ClassCastException.
     */
    DialogPushListener dialogListener;

    public static DialogPushFragment newInstance() {
        DialogPushFragment fragment = new DialogPushFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The text comes from fixed MessageUtil keys rather than arguments, so every instance
        // shows the same prompt.
        builder.setTitle(MessageUtil.getString("dialog_pushnotification_title"))
                .setMessage(MessageUtil.getString("dialog_pushnotification_message"))
                .setPositiveButton(MessageUtil.getString("dialog_pushnotification_positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialogListener.enablePushNotification();
                    }
                })
                .setNegativeButton(MessageUtil.getString("dialog_pushnotification_negative"), new DialogInterface.OnClickListener() {
                    // Cancelling with back press runs neither handler, so the host hears neither
                    // enablePushNotification nor disablePushNotification.
                    public void onClick(DialogInterface dialog, int id) {
                        dialogListener.disablePushNotification();
                    }
                });

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dialogListener = (DialogPushListener) activity;
    }

    public interface DialogPushListener {
        public void enablePushNotification();
        public void disablePushNotification();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Matched by activityStopped in onStop, so the shared ApplicationStateMonitor sees a start
        // and a stop each time this dialog is shown and hidden.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
