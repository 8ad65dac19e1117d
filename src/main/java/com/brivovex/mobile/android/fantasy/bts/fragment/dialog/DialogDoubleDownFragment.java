/*
 * Shows an informational alert whose positive button asks the host activity to open the pick
 * screen for a given PickModel. Either newInstance overload fills the arguments. onAttach casts
 * the activity to MyPickFragment.MyPickListener, and onCreateDialog reads the pickModel argument
 * and captures it in the click handler.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.brivovex.mobile.android.fantasy.bts.fragment.MyPickFragment;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class DialogDoubleDownFragment extends DialogFragment implements TraceFieldInterface {

    public Trace _nr_trace;
    public void _nr_setTrace(Trace trace) { _nr_trace = trace; }
    /**
     * Taken from the host activity in onAttach, so that activity must implement
     * MyPickFragment.MyPickListener or the cast throws ClassCastException.
     */
    MyPickFragment.MyPickListener dialogListener;

    /**
     * Stores only gameDate, so onCreateDialog finds no pickModel and the positive button just
     * closes the dialog.
     */
    public static DialogDoubleDownFragment newInstance(String searchDate) {
        DialogDoubleDownFragment fragment = new DialogDoubleDownFragment();
        Bundle args = new Bundle();
        args.putString("gameDate", searchDate);
        fragment.setArguments(args);
        return fragment;
    }

    public static DialogDoubleDownFragment newInstance(PickModel pickModel) {
        DialogDoubleDownFragment fragment = new DialogDoubleDownFragment();
        Bundle args = new Bundle();
        args.putSerializable("pickModel", pickModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String gameDate = getArguments().getString("gameDate");
        // Null unless the PickModel overload built this fragment.
        final PickModel pickModel = (PickModel) getArguments().get("pickModel");

        builder.setTitle(MessageUtil.getString("dialog_picks_title"))
                .setMessage(MessageUtil.getString("dialog_picks_info"))
                .setPositiveButton(MessageUtil.getString("dialog_picks_positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Guards the date-only case, where pickModel is null and
                        // showMakePickActivity must not be called.
                        if(pickModel != null) {
                            dialogListener.showMakePickActivity(pickModel);
                        }
                    }
                })
                .setNegativeButton(MessageUtil.getString("dialog_picks_negative"), new DialogInterface.OnClickListener() {
                    // The empty handler means the negative button only dismisses the dialog, with
                    // no callback.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dialogListener = (MyPickFragment.MyPickListener) activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop, so the shared ApplicationStateMonitor sees this
        // dialog's start and stop as a matched pair.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
