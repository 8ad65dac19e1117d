/*
 * Asks for a password in an EditText placed inside the alert. Join passes the group id argument
 * and the typed text to the target fragment's DialogGroupsJoinFragmentListener. Cancel calls
 * cancelAction, and other ways of dismissing the dialog call nothing.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for a private group's password; Join hands the group id and the password to the target
 * fragment through DialogGroupsJoinFragmentListener.
 */
public class DialogGroupsJoinFragment extends DialogFragment {

    public interface DialogGroupsJoinFragmentListener {
        void confirmAction(String groupId, String password);

        void cancelAction();
    }

    public static DialogGroupsJoinFragment newInstance(String groupId) {
        DialogGroupsJoinFragment fragment = new DialogGroupsJoinFragment();
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cast when the dialog is created, so a target that does not implement the listener fails
        // here, before the dialog appears.
        final DialogGroupsJoinFragmentListener listener = (DialogGroupsJoinFragmentListener) getTargetFragment();
        final String groupId = getArguments().getString("groupId");
        // A new EditText is made each time onCreateDialog runs and is never given an id.
        final EditText passwordEditText = new EditText(getActivity());
        // The password variation only takes effect together with the text class, and it masks what
        // the user types.
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEditText.setHint("Password");
        return new AlertDialog.Builder(getActivity())
                .setTitle("Private Group")
                .setMessage("This group needs a password to join.")
                .setView(passwordEditText)
                .setPositiveButton("Join", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The text is read when Join is tapped and passed unchanged, including an
                        // empty string.
                        listener.confirmAction(groupId, passwordEditText.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.cancelAction();
                    }
                })
                .create();
    }
}
