/*
 * Builds a two-button alert from the title, message and positive-label arguments and reports the
 * user's choice to the target fragment. The caller must set a target fragment that implements
 * DialogGroupsConfirmFragmentListener, because onCreateDialog casts getTargetFragment() before
 * building the dialog.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks to confirm a group action (e.g. leaving); the answer goes to the target fragment through
 * DialogGroupsConfirmFragmentListener.
 */
public class DialogGroupsConfirmFragment extends DialogFragment {

    public interface DialogGroupsConfirmFragmentListener {
        void confirmAction();

        void cancelAction();
    }

    public static DialogGroupsConfirmFragment newInstance(String title, String message, String positiveLabel) {
        DialogGroupsConfirmFragment fragment = new DialogGroupsConfirmFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveLabel", positiveLabel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast runs each time the dialog is created and throws if the target does not
        // implement the listener. A null target passes the cast but fails when either button is
        // tapped.
        final DialogGroupsConfirmFragmentListener listener = (DialogGroupsConfirmFragmentListener) getTargetFragment();
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(getArguments().getString("positiveLabel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the positive button reaches confirmAction.
                        listener.confirmAction();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only this button calls cancelAction. Closing the dialog with Back or an
                        // outside touch calls neither method.
                        listener.cancelAction();
                    }
                })
                .create();
    }
}
