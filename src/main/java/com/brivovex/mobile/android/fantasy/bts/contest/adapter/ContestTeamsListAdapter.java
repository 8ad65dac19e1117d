/*
 * Feeds a list of contest teams to a list view and turns a tap on a row into navigation. Each row
 * is a ContestTeamSectionView given the shared contest and pick plus its own team. onClickView
 * builds a ContestPlayersListFragment for the tapped team and hands it to the display listener to
 * be shown. The listener must be set before any tap, or taps build a fragment that is never shown.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivovex.mobile.android.fantasy.bts.contest.fragment.ContestPlayersListFragment;
import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestTeam;
import com.brivovex.mobile.android.fantasy.bts.contest.section.IContestTeamSection;
import com.brivovex.mobile.android.fantasy.bts.contest.section.view.ContestTeamSectionView;

import java.util.Collections;
import java.util.List;

public class ContestTeamsListAdapter extends BaseAdapter {
    private static final String TAG = ContestTeamsListAdapter.class.getSimpleName();

    private Context mContext;
    private Contest mContest;
    private ContestPick mContestPick;
    /**
     * The constructor and setData replace this empty list with whatever list is passed in, so a
     * null list would make getCount throw.
     */
    private List<ContestTeam> mTeamsList = Collections.emptyList();

    /**
     * Stays null until setContestsDisplayFragmentListener is called. It is also passed on to each
     * players fragment this adapter creates.
     */
    private ContestsDisplayFragmentListener mContestsDisplayFragmentListener;

    public ContestTeamsListAdapter(Context context,
                                   Contest contest,
                                   ContestPick contestPick,
                                   List<ContestTeam> teamsList) {
        mContext = context;
        mContest = contest;
        mContestPick = contestPick;
        mTeamsList = teamsList;
    }

    /**
     * As the Client side to be notified when the user selects an item from the
     * "Contests team list" feature
     */
    public ContestTeamsListAdapter setContestsDisplayFragmentListener
    (ContestsDisplayFragmentListener contestsDisplayListFragmentListener) {
        mContestsDisplayFragmentListener = contestsDisplayListFragmentListener;
        return this;
    }

    /**
     * Only the list reference is swapped here, and observers are not notified. The list view keeps
     * its old rows until notifyDataSetChanged is called.
     */
    public void setData(List<ContestTeam> teamsList) {
        mTeamsList = teamsList;
    }

    /**
     * The position must lie within the current list, or get throws IndexOutOfBoundsException.
     */
    public void onClickView(int position) {
        // Get the team list item object from the section of the list tapped on.
        ContestTeam contestTeamItem = mTeamsList.get(position);

        ContestPlayersListFragment contestPlayersListFragment;

        // Create a new instance of the ContestPlayersListFragment "DisplayItem"
        contestPlayersListFragment = ContestPlayersListFragment
                .newInstance(mContest, mContestPick, contestTeamItem)
                .setContestsDisplayFragmentListener(mContestsDisplayFragmentListener);

        // Notify client that an item was selected from the "currently displayed" fragment
        if(mContestsDisplayFragmentListener != null) {
            // The tag is a literal string, not derived from the class, so a lookup by tag must use
            // this exact text.
            mContestsDisplayFragmentListener.onShowSelectedItem(
                    contestPlayersListFragment,
                    "ContestPlayersListFragment");
        }
    }

    /********************************************************************************************
     *
     * Overriden Adapter method implementations
     *
     ********************************************************************************************/

    @Override
    public int getItemViewType(int position) {
        // There is one row type, so every recycled view this adapter receives is a
        // ContestTeamSectionView.
        return 0;
    }

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list yields 0 rows.
        return (mTeamsList.size() == 0) ? 0 : mTeamsList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mTeamsList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContestTeamSectionView teamView;

        // The cast relies on the single row type above. A convertView of any other class would
        // throw ClassCastException.
        teamView = (ContestTeamSectionView) convertView;

        if(teamView == null) {
            // A new row is built only when no view is being recycled. It then gets the same data
            // as a reused one.
            teamView = new ContestTeamSectionView(parent.getContext());
        }

        ((IContestTeamSection) teamView).setData(
                mContest,
                mContestPick,
                mTeamsList.get(position));

        return teamView;
    }
}
