package com.brivovex.mobile.android.fantasy.bts.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A groups screen's success message with an OK button. Closing it tells the target fragment
 * through DialogGroupsSimpleFragmentListener (the form and leaderboard screens then go back).
 */
public class DialogGroupsSimpleFragment extends DialogFragment {

    public interface DialogGroupsSimpleFragmentListener {
        void simpleDialogCancelAction();
    }

    public static DialogGroupsSimpleFragment newInstance(String title, String message) {
        DialogGroupsSimpleFragment fragment = new DialogGroupsSimpleFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton("OK", null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getTargetFragment() instanceof DialogGroupsSimpleFragmentListener) {
            ((DialogGroupsSimpleFragmentListener) getTargetFragment()).simpleDialogCancelAction();
        }
    }
}
