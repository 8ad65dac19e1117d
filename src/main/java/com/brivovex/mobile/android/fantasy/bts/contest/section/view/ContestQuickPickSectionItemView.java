package com.brivovex.mobile.android.fantasy.bts.contest.section.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestQuickPick;
import com.brivovex.mobile.android.fantasy.bts.contest.section.IContestQuickPickSection;

/**
 * Displays a single quick pick with its name and description.
 *
 * Implements Checkable so that its checked state can be driven by a list's selection.
 */
public class ContestQuickPickSectionItemView extends RelativeLayout implements Checkable, IContestQuickPickSection {

    private static String TAG = ContestQuickPickSectionItemView.class.getSimpleName();
    private ContestQuickPick quickPick;
    private TextView mQuickPickTextView;
    private CheckedTextView mQuickPickDescriptionTextView;
    /**
     * Mirrors the state reported through Checkable. The description view keeps its own checked
     * flag, and setChecked and toggle keep the two in step.
     */
    private boolean mIsChecked = false;

    public ContestQuickPickSectionItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_contest_quickpick_item_section, this);
        mQuickPickTextView = (TextView) findViewById(R.id.quickpick_name_view);
        mQuickPickDescriptionTextView = (CheckedTextView) findViewById(R.id.quickpick_description_view);
    }

    /**
     * A null quick pick changes nothing, so a reused view keeps its previous name, description and
     * checked state.
     */
    @Override
    public void setData(ContestQuickPick quickPick, boolean isChecked) {
        if (quickPick != null) {
            this.quickPick = quickPick;
            mQuickPickTextView.setText(this.quickPick.getQuickPickName());

            setChecked(isChecked);

            mQuickPickDescriptionTextView.setText(this.quickPick.getQuickPickDescription());
        }
    }

    /**
     * Updates the description view's checked state and its check mark.
     *
     * @param checked whether the item is checked
     */
    public void setItemChecked (boolean checked) {
        // Use the CheckedTextView to display list selection
        mQuickPickDescriptionTextView.setChecked(checked);
        // Display checkbox markup
        setCheckMarkDrawable(checked);
    }

    /**
     * The check mark drawable is shown only while checked. Passing null removes it, so an
     * unchecked item shows no mark at all.
     */
    private void setCheckMarkDrawable (boolean checked) {
        if (checked) {
            mQuickPickDescriptionTextView.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_action_checkmark));
        }
        else {
            mQuickPickDescriptionTextView.setCheckMarkDrawable(null);
        }
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.mIsChecked = checked;
        setItemChecked(mIsChecked);
    }

    @Override
    public void toggle() {
        // The description view is toggled rather than set, so this relies on setChecked having
        // left both flags equal.
        mIsChecked = !mIsChecked;
        // Use the CheckedTextView to display list selection
        mQuickPickDescriptionTextView.toggle();
        // Display checkbox markup
        setCheckMarkDrawable(mIsChecked);
    }
}
