/*
 * Shows a fixed alert with PickError's duplicate-pick text and an OK button; it takes no
 * arguments.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.brivovex.mobile.android.fantasy.bts.util.PickError;

/**
 * Tells the user the batter is already picked for this game.
 */
public class DialogErrorFragment extends DialogFragment {

    public static DialogErrorFragment newInstance() {
        return new DialogErrorFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title is a fixed English string, and OK has no listener, so tapping it only closes
        // the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Error")
                .setMessage(PickError.ERR_DUP_PICK.getErrorText())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
