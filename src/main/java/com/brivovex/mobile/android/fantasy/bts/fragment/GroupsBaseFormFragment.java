/*
 * Shared group form that builds the name, description and password fields, shows the two password
 * rows only while the private box is checked, and runs validateForm when the create button is
 * pressed. validateForm checks the trimmed inputs in a fixed order and shows the first failure
 * through showAlertDialog. Otherwise it builds a GroupModel, hands it to the subclass's submitForm
 * and then hides the keyboard. Subclasses supply submitForm and can read or prefill the protected
 * views once onCreateView has run.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;

/**
 * BaseFormFragment class that provides basic behavior for fragments that
 * contain a Group form.
 */
public abstract class GroupsBaseFormFragment extends GroupsFragment {

	/* UI */
    protected TextView mFormTitleTextView;
	protected EditText mGroupNameEditText;
	protected EditText mGroupDescriptionEditText;
	protected EditText mPasswordEditText;
	protected EditText mConfirmationPasswordEditText;
	protected Button mCreateGroupButton;
	protected CheckBox mPrivateCheckBox;
	protected TableRow mPasswordRow;
	protected TableRow mPasswordConfirmationRow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every view reference below comes from this one layout, so the protected fields are only
		// usable after onCreateView has returned.
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_groups_base_form, null);

		// Assign references
        mFormTitleTextView = (TextView) root.findViewById(R.id.formTitleTextView);
		mGroupNameEditText = (EditText) root.findViewById(R.id.groupNameEditText);
		mGroupDescriptionEditText = (EditText) root.findViewById(R.id.groupDescriptionEditText);
		mPasswordEditText = (EditText) root.findViewById(R.id.passwordEditText);
		mConfirmationPasswordEditText = (EditText) root.findViewById(R.id.confirmPasswordEditText);
        // Moving focus off the confirmation field hides the soft keyboard through hideKeyboard,
        // using the field itself for the window token.
        mConfirmationPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    hideKeyboard(v);
                }
            }
        });

        ((Button) root.findViewById(R.id.createGroupButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validateForm();
            }
        });

		mPrivateCheckBox = (CheckBox) root.findViewById(R.id.privateCheckBox);
		// Toggles both password rows together. The listener reads mPasswordRow and
		// mPasswordConfirmationRow only when it is clicked, so assigning them further down still
		// works.
		mPrivateCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CheckBox cb = (CheckBox) view;
				if (cb.isChecked()) {
					mPasswordRow.setVisibility(View.VISIBLE);
					mPasswordConfirmationRow.setVisibility(View.VISIBLE);
				} else {
					mPasswordRow.setVisibility(View.GONE);
					mPasswordConfirmationRow.setVisibility(View.GONE);
				}
			}
		});

		mPasswordRow = (TableRow) root.findViewById(R.id.passwordTableRow);

		mPasswordConfirmationRow = (TableRow) root.findViewById(R.id.passwordConfirmationTableRow);

		return root;
	}

	/**
	 * Validates the form and submits it when it is valid.
	 */
	protected void validateForm() {
		// Checks stop at the first failure: with an empty name and a private box whose password is
		// blank, only the name message is shown. Inputs are trimmed, so a name of three spaces
		// counts as empty.
		String errorMessage = null;
		String groupName = mGroupNameEditText.getText().toString().trim();
		String groupDescription = mGroupDescriptionEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString().trim();
		String confirmPassword = mConfirmationPasswordEditText.getText().toString().trim();

		// Group Name is required
		if (groupName == null || groupName.isEmpty()) {
			errorMessage = "Group Name is required!";
		}
		// Password Validation
		else if (mPrivateCheckBox.isChecked()) {
			// Password checks apply only to a private group; for a public group, anything typed in
			// the hidden rows is ignored. Comparison happens after trimming, so "abc " and "abc"
			// match.
			if (password.isEmpty()) {
				errorMessage = "Password is required!";
			}
			else if (confirmPassword.isEmpty()) {
				errorMessage = "Password confirmation is required!";
			}
			else if (!password.equals(confirmPassword)) {
				errorMessage = "Your passwords do not match up!";
			}

		}

		// display Error or signal the implementor that the form is ready for submission
		if (errorMessage != null) {
			showAlertDialog("Error", errorMessage);
		}
		else {
			//pass the edited/created group model to the abstract method
			GroupModel model = new GroupModel();
			model.setGroupName(groupName);
			model.setGroupDescription(groupDescription);
			// Only a private group carries a password; a public model leaves the password unset.
			if (mPrivateCheckBox.isChecked())
				model.setPassword(password);

			// The keyboard is hidden after submitForm returns, using the name field's window
			// token.
			submitForm(model);
			hideKeyboard(mGroupNameEditText);
		}
	}

    /**
     * Needs the fragment to be attached, because getActivity supplies the InputMethodManager; v
     * only supplies the window token.
     */
    protected void hideKeyboard(View v){
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

	/**
	 * Abstract. Called when the form is ready for submission.
	 * @param groupModel the edited/created group model
	 */
	public abstract void submitForm(final GroupModel groupModel);

}
