package com.brivovex.mobile.android.fantasy.bts.contest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestQuickPick;
import com.brivovex.mobile.android.fantasy.bts.contest.section.IContestQuickPickSection;
import com.brivovex.mobile.android.fantasy.bts.contest.section.view.ContestQuickPickSectionItemView;
import com.brivovex.mobile.android.fantasy.bts.contest.util.ContestsHelper;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Rows of quick pick choices. A tap stores the chosen item for the contest in the user
 * preferences.
 */
public class ContestQuickPickListAdapter extends BaseAdapter {
    private static final String TAG = ContestQuickPickListAdapter.class.getSimpleName();

    private Context mContext;
    private Contest mContest;
    private List<ContestQuickPick> mContestQuickPickList = Collections.emptyList();

    private ContestsDisplayFragmentListener mContestsDisplayFragmentListener;

    public ContestQuickPickListAdapter(Context context, Contest contest, List<ContestQuickPick> quickPickList) {
        mContext = context;
        mContest = contest;
        // Replaces the empty default, so a null list makes getCount and getView throw.
        mContestQuickPickList = quickPickList;
    }

    public ContestQuickPickListAdapter setContestsDisplayFragmentListener(ContestsDisplayFragmentListener contestsDisplayListFragmentListener) {
        mContestsDisplayFragmentListener = contestsDisplayListFragmentListener;
        return this;
    }

    /**
     * Does not notify the list, so callers must call notifyDataSetChanged afterwards.
     */
    public void setData(List<ContestQuickPick> quickPickList) {
        mContestQuickPickList = quickPickList;
    }

    public void onClickView(int position) {
        // Get the "Quick Pick" list item object from the section of the list tapped on.
        ContestQuickPick contestQuickPickItem = mContestQuickPickList.get(position);

        // A tap only writes the preference and refreshes no rows. Highlighting comes from the
        // ListView checked state.
        if(ContestsHelper.isContestQuickPickSaved(mContest)) {
            // Quick pick's "choice" is already saved into the user preferences
            // so determine what the user saved so we can check against what currently was selected
            // to see if the user tapped on the same row and we would then disregard this action
            try {
                ContestQuickPick usersChoiceQuickPickItem =
                        ContestsHelper.getSavedContestQuickPickChoiceFromPreferences(mContest);

                // Ids that differ only in letter case count as the same row, so nothing is
                // written. A null id on either side throws NullPointerException.
                int result = usersChoiceQuickPickItem
                        .getQuickPickId()
                        .compareToIgnoreCase(contestQuickPickItem.getQuickPickId());

                // No need to compare anymore, the user tapped on a different row than the saved
                // user's quick pick choice so lets send (overwrite) to the user perferences
                if(result != 0) {
                    // User did not tap on the same item they already selected so
                    // write the selection into the user's preference
                    // Now need to overwrite what is in the user's preference with this selection
                    ContestsHelper.saveContestQuickPickChoiceToPreferences(
                            mContest, contestQuickPickItem);
                }
            }
            catch(JSONException e) {
                // A JSON failure while reading the saved choice leaves the preferences unchanged.
                e.printStackTrace();
            }
        }
        else {
            // No "quick pick" choice is saved in the user's preference, so go ahead and save
            // the item at the location on the list tapped on.
            ContestsHelper.saveContestQuickPickChoiceToPreferences(mContest, contestQuickPickItem);
        }
    }

    /********************************************************************************************
     *
     * Overriden Adapter method implementations
     *
     ********************************************************************************************/

    @Override
    public int getCount() {
        return (mContestQuickPickList.size() == 0) ? 0 : mContestQuickPickList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mContestQuickPickList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent must be a ListView, since its checked state for this position decides the
        // row's highlight.
        ContestQuickPickSectionItemView quickPickView;

        // The cast holds because the list only hands back rows this method created.
        quickPickView = (ContestQuickPickSectionItemView) convertView;

        if(quickPickView == null) {
            quickPickView = new ContestQuickPickSectionItemView(parent.getContext());
        }

        // Use highlighted to show the currenlty selected item in the view
        ListView listView = (ListView) parent;

        ((IContestQuickPickSection) quickPickView).setData(
                mContestQuickPickList.get(position),
                listView.isItemChecked(position));

        return quickPickView;
    }
}
