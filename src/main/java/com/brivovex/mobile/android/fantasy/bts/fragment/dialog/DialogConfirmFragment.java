/*
 * Shows a two-button confirmation alert and reports the user's choice to the host activity. The
 * alert's title and message depend on a type code passed in the fragment arguments. A newInstance
 * overload stores the type, and optionally a GameModel, in the arguments. onAttach casts the
 * activity to DialogConfirmListener, and onCreateDialog reads the arguments and wires both buttons
 * to that listener. onAttach must have run before a button is pressed, since both click handlers
 * call dialogListener directly.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class DialogConfirmFragment extends DialogFragment implements TraceFieldInterface {

    /**
     * Type codes stored under dialogType; any other value leaves the title and message as empty
     * strings.
     */
    public static final int SUBMIT = 0;
    public static final int REMOVE = 1;

    public Trace _nr_trace;
    public void _nr_setTrace(Trace trace) { _nr_trace = trace; }
    /**
     * Set from the host activity in onAttach; a host that does not implement DialogConfirmListener
     * fails there with ClassCastException.
     */
    DialogConfirmListener dialogListener;
    public static DialogConfirmFragment newInstance(int dialogType, GameModel gameModel) {
        DialogConfirmFragment fragment = new DialogConfirmFragment();
        Bundle args = new Bundle();
        args.putInt("dialogType", dialogType);
        args.putSerializable("gameModel", gameModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This overload stores no gameModel, so onCreateDialog reads null and the positive button
     * passes a null model to confirmAction.
     */
    public static DialogConfirmFragment newInstance(int dialogType, String date, String playerId, String gameId) {
        DialogConfirmFragment fragment = new DialogConfirmFragment();
        Bundle args = new Bundle();
        args.putInt("dialogType", dialogType);
        args.putString("gameDate", date);
        args.putString("playerId", playerId);
        args.putString("gameId", gameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Both values are final because the anonymous click handlers capture them; for example,
        // SUBMIT with a model makes the positive button call confirmAction(0, model).
        final int dialogType = getArguments().getInt("dialogType");
        final GameModel gameModel = (GameModel) getArguments().get("gameModel");

        String title = "";
        String message = "";

        if(dialogType == SUBMIT) {
            title = MessageUtil.getString("dialog_submitpick_title");
            message = MessageUtil.getString("dialog_submitpick_msg");
        } else if (dialogType == REMOVE) {
            title = MessageUtil.getString("dialog_removepick_title");
            message = MessageUtil.getString("dialog_removepick_msg");
        }

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(MessageUtil.getString("dialog_confirm_positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialogListener.confirmAction(dialogType, gameModel);
                    }
                })
                .setNegativeButton(MessageUtil.getString("dialog_confirm_negative"), new DialogInterface.OnClickListener() {
                    // Closing by back press or another cancel runs neither handler, so the
                    // listener hears only about button presses.
                    public void onClick(DialogInterface dialog, int id) {
                        dialogListener.cancelAction();
                    }
                });

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dialogListener = (DialogConfirmListener) activity;
    }

    public interface DialogConfirmListener {
        public void confirmAction(int type, GameModel model);
        public void cancelAction();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop, so the shared ApplicationStateMonitor sees each
        // start of this dialog matched by a stop.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
