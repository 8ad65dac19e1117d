package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.view.View;

import com.brivovex.mobile.android.fantasy.bts.activity.GroupsActivity;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogGroupsErrorFragment;

/**
 * {@code BTSFragment} subclass that provides basic behavior for
 * Groups related fragments, so they are all on the same page.
 */
public class GroupsFragment extends BTSFragment implements
		DialogGroupsErrorFragment.DialogGroupsErrorFragmentListener {

	/**
	 * The host activity must be a GroupsActivity, or this cast throws.
	 */
	public void showProgressBar() {
		((GroupsActivity) getActivity()).mProgressBar.setVisibility(View.VISIBLE);
	}

	public void removeProgressBar() {
		// This is skipped once the fragment is detached, because getActivity() is then null and
		// network callbacks can still arrive.
		if (isAdded()) ((GroupsActivity) getActivity()).mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void errorDialogCancelAction() {
		// Implement by subclasses
	}

	public void showAlertDialog(String title, String message) {
        // Skipped once the fragment is detached, like removeProgressBar: a late network callback
        // finds no fragment manager.
        if (!isAdded()) return;
        DialogGroupsErrorFragment dialog = DialogGroupsErrorFragment.newInstance(title, message);
        // The dialog targets this fragment so it can call back errorDialogCancelAction.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "DialogGroupsErrorFragment");
	}

}
