package com.brivovex.mobile.android.fantasy.bts.contest.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestQuickPick;
import com.brivovex.mobile.android.fantasy.bts.contest.util.ContestsHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Dialog fragment that is used to allow users to pick a quick pick to submit to
 * the contest.
 * 
 */
@Instrumented
public class ContestQuickPickDialogFragment extends DialogFragment implements TraceFieldInterface {

	private static final String TAG = ContestQuickPickDialogFragment.class
			.getSimpleName();

	public Trace _nr_trace;

	/**
	 * Starts as the shared immutable empty list; onCreateDialog replaces it with the list from the
	 * arguments.
	 */
	private List<ContestQuickPick> mContestQuickPickList = Collections
			.emptyList();

	private Contest mContest;

	public static final String QUICK_PICK_KEY = "dialog_contest_quick_pick_key";
	public static final String CONTEST_KEY = "dialog_contest_key";

	/** holds and interacts with the listener that is registered */
	private ContestQuickPickDialogListener mContestQuickPickDialogListener;

	/**
	 * Creates dialog fragment, new instance, with the following content in it
	 * 
	 * @param contest
	 *            contest the quick pick is for
	 * @param quickPickList
	 *            quick pick list
	 * @return the new fragment
	 */
	public static ContestQuickPickDialogFragment newInstance(Contest contest,
			final ArrayList<ContestQuickPick> quickPickList) {

		// Both values travel in the arguments Bundle as Serializable, so they are restored when
		// the fragment is recreated. That is why the list parameter is an ArrayList and why
		// Contest implements Serializable.
		final ContestQuickPickDialogFragment fragment = new ContestQuickPickDialogFragment();
		final Bundle bundle = new Bundle();

		// Add our serializable objects to the bundle
		bundle.putSerializable(QUICK_PICK_KEY, quickPickList);
		bundle.putSerializable(CONTEST_KEY, contest);

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void _nr_setTrace(Trace trace) {
		_nr_trace = trace;
	}

	/**
	 * Sets the listener associated with this dialog fragment.
	 * 
	 * @param listener
	 *            listener notified of the user's choice
	 * @return this fragment
	 */
	public ContestQuickPickDialogFragment setContestQuickPickDialogListener(
			ContestQuickPickDialogListener listener) {
		mContestQuickPickDialogListener = listener;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle bundle = getArguments();

		// Retrieve our serializable objects from the bundle
		this.mContestQuickPickList = (List<ContestQuickPick>) bundle
				.getSerializable(QUICK_PICK_KEY);

		this.mContest = (Contest) bundle.getSerializable(CONTEST_KEY);

		// Ensure that the quick pick array isn't empty
		if (this.mContestQuickPickList.isEmpty()) {
			// At least one quick pick is required. The check runs when the dialog is built, not in
			// newInstance, so an empty list fails at show time.
			throw new IllegalArgumentException("Contest Quick Pick List Empty");
		}

		// Ensure that the contest object is valid
		if (this.mContest == null) {
			// The contest is required because the saved choice below is looked up per contest.
			throw new IllegalArgumentException("Contest must be valid");
		}

		final CharSequence[] choices = getChoices(this.mContestQuickPickList);

		// The first item is preselected unless a saved choice is read successfully.
		int selectedIndex = 0;

		try {
			// Preselects the quick pick the user saved for this contest.
			final ContestQuickPick savedContestQuickPickChoiceFromPreferences = ContestsHelper
					.getSavedContestQuickPickChoiceFromPreferences(mContest);

			// Retrieve the index of the saved quick pick choice
			selectedIndex = ContestsHelper.getContestQuickPickIndex(
					this.mContestQuickPickList,
					savedContestQuickPickChoiceFromPreferences);

		} catch (JSONException e) {
			// A failed read of the saved choice is only logged; the dialog still opens with the
			// first item selected.
			e.printStackTrace();
		}

		// Build the dialog and set up the button click handlers
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		// The title is a fixed string, unlike the button label, which comes from MessageUtil.
		builder.setTitle("Quick Pick Choice")
				// Setup the single choice list and add a listener to handle the
				// click events
				.setSingleChoiceItems(choices, selectedIndex,
						new DialogInterface.OnClickListener() {

							// which is an index into choices. getChoices builds choices in the
							// same order as mContestQuickPickList, so get(which) returns the pick
							// whose label was tapped. Tapping an item does not dismiss the dialog,
							// which is why the dialog is handed to the listener.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// User selected an option from the list, so
								// notify the listener
								if (mContestQuickPickDialogListener != null) {
									// With no listener set, for example after recreation, a
									// selection is silently ignored.
									mContestQuickPickDialogListener
											.onContestQuickPickSelected(
													dialog,
													ContestQuickPickDialogFragment.this.mContestQuickPickList
															.get(which));
								}
							}
						})

				// Setup the negative button and add a listener to handle the
				// click event
				.setNegativeButton(MessageUtil
						.getString("dialog_confirm_negative"),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int id) {
								if (mContestQuickPickDialogListener != null) {
									mContestQuickPickDialogListener
											.onCancelled();
								}
							}
						});

		// Create the AlertDialog object and return it
		return builder.create();
	}

	/**
	 * Get the fragment choice labels to build the alert dialog with
	 * 
	 * @param contestQuickPickList
	 *            quick picks to label
	 * @return the quick pick names
	 */
	private CharSequence[] getChoices(
			final List<ContestQuickPick> contestQuickPickList) {
		// Keeps list order so that label i always belongs to quick pick i; the selection handler
		// depends on this.
		final List<CharSequence> charSequenceList = new ArrayList<CharSequence>();

		for (ContestQuickPick contestQuickPick : contestQuickPickList) {
			charSequenceList.add(contestQuickPick.getQuickPickName());
		}

		CharSequence[] charSequenceArray = charSequenceList
				.toArray(new CharSequence[charSequenceList.size()]);

		return charSequenceArray;

	}

	/**
	 * listener notified when a quick pick is selected or the dialog is
	 * cancelled.
	 * 
	 * 
	 */
	public interface ContestQuickPickDialogListener {
		/**
		 * Receives the dialog so the listener decides whether and when to dismiss it.
		 */
		public void onContestQuickPickSelected(final DialogInterface dialog,
				final ContestQuickPick contestQuickPick);

		public void onCancelled();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Same monitor pairing as the confirm dialog; keep start and stop balanced.
		ApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	public void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}
}
