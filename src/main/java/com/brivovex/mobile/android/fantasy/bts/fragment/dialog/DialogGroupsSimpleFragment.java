package com.brivovex.mobile.android.fantasy.bts.fragment.dialog;

import android.support.v4.app.Fragment;

/**
 * A groups screen's success message with an OK button. Closing it tells the target fragment
 * through DialogGroupsSimpleFragmentListener (the form and leaderboard screens then go back).
 */
public class DialogGroupsSimpleFragment extends DialogGroupsErrorFragment {

    public interface DialogGroupsSimpleFragmentListener {
        void simpleDialogCancelAction();
    }

    public static DialogGroupsSimpleFragment newInstance(String title, String message) {
        return withMessage(new DialogGroupsSimpleFragment(), title, message);
    }

    @Override
    protected void closed(Fragment target) {
        if (target instanceof DialogGroupsSimpleFragmentListener) {
            ((DialogGroupsSimpleFragmentListener) target).simpleDialogCancelAction();
        }
    }
}
