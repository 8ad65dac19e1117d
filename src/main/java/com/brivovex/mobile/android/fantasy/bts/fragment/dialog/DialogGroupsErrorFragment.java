/*
 * Shows a title and a message with an OK button, then tells the target fragment through closed()
 * every time the dialog is dismissed. withMessage fills the arguments and returns the same typed
 * instance, so subclass factories can reuse it. Subclasses override closed to call their own
 * listener instead.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

/**
 * A groups screen's message (an error, or a short success note) with an OK button. Closing it
 * tells the target fragment through DialogGroupsErrorFragmentListener.
 */
public class DialogGroupsErrorFragment extends DialogFragment {

    public interface DialogGroupsErrorFragmentListener {
        void errorDialogCancelAction();
    }

    public static DialogGroupsErrorFragment newInstance(String title, String message) {
        return withMessage(new DialogGroupsErrorFragment(), title, message);
    }

    /**
     * The type parameter lets a subclass factory get its own type back without a cast. Any
     * arguments set earlier are replaced.
     */
    static <T extends DialogGroupsErrorFragment> T withMessage(T fragment, String title, String message) {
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
        // super.onDismiss runs first, so DialogFragment finishes its own dismissal before the
        // target is notified.
        super.onDismiss(dialog);
        // onDismiss runs for OK, Back and an outside touch alike, so the target hears about every
        // way the dialog closes.
        closed(getTargetFragment());
    }

    /** Tells the target fragment the dialog closed. */
    protected void closed(Fragment target) {
        // instanceof is false for null, so a fragment with no target or a non-listener target gets
        // no callback.
        if (target instanceof DialogGroupsErrorFragmentListener) {
            ((DialogGroupsErrorFragmentListener) target).errorDialogCancelAction();
        }
    }
}
