package com.brivovex.mobile.android.fantasy.bts.contest.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPlayer;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestTeam;
import com.brivovex.mobile.android.fantasy.bts.contest.section.IContestPlayersSection;
import com.brivovex.mobile.android.fantasy.bts.contest.section.view.ContestPlayerSectionView;
import com.brivovex.mobile.android.fantasy.bts.contest.util.ContestsHelper;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Rows for the players of one team within one pick. Tapping a row adds or removes that player as a
 * pick.
 */
public class ContestPlayersListAdapter extends BaseAdapter {
    private static final String TAG = ContestPlayersListAdapter.class.getSimpleName();

    private Context mContext;
    private Toast toast;

    private Contest mContest;
    private ContestPick mContestPick;
    private List<ContestPlayer> mPlayersList = Collections.emptyList();

    private ContestTeam mContestTeam;

    private ContestPlayerSectionView.ContestPlayerPickItemListener mContestPlayerPickItemListener;

    private ContestsDisplayFragmentListener mContestsDisplayFragmentListener;

    public ContestPlayersListAdapter(Context context,
                                     Contest contest,
                                     ContestPick contestPick,
                                     ContestTeam contestTeam,
                                     List<ContestPlayer> playersList) {
        mContext = context;
        mContest = contest;
        mContestPick = contestPick;
        // Replaces the empty default, so a null list makes getCount and getView throw.
        mPlayersList = playersList;
        mContestTeam = contestTeam;
    }

    /**
     * As the Client side to be notified when the user selects an item from the
     * "Contests player list" feature
     */
    public ContestPlayersListAdapter setContestsDisplayFragmentListener
    (ContestsDisplayFragmentListener contestsDisplayListFragmentListener) {
        mContestsDisplayFragmentListener = contestsDisplayListFragmentListener;
        return this;
    }

    /**
     * As the Client side to be notified when the user adds or removes a player pick from the
     * "Contests player list" feature
     */
    public ContestPlayersListAdapter setContestPlayerPickItemListener
    (ContestPlayerSectionView.ContestPlayerPickItemListener
             playerPickItemListener) {
        mContestPlayerPickItemListener = playerPickItemListener;
        return this;
    }

    /**
     * Does not notify the list, so callers must call notifyDataSetChanged afterwards.
     */
    public void setData(List<ContestPlayer> playersList) {
        mPlayersList = playersList;
    }

    /**
     * Position must be a valid index into the current list.
     */
    public void onClickView(int position) {
        // Get the players list item object from the section of the list tapped on.
        ContestPlayer contestPlayerItem = mPlayersList.get(position);

        // An already picked player is always removed on tap, even when the pick limit is reached.
        if(ContestsHelper.isContestPlayerAlreadyPicked(mContest, contestPlayerItem)) {
            // If the player has been picked then allow the user to remove the player
            if(mContestPlayerPickItemListener != null) {
                mContestPlayerPickItemListener.onRemoveContestPlayer(
                        mContest, mContestPick, contestPlayerItem);
            }
        }
        else {
            // Player has NOT been selected for this pick so notify the client side
            try {
                // Limit check: with 3 picks allowed and 3 already made, the toast shows and the
                // listener is not called.
                if(ContestsHelper.getNumberOfPlayersPickedInContest(mContest)
                        >= mContest.getNumberOfPicks()) {
                    // User has reached his limit on selecting players
                    // Notify(Toast) the user that they need to remove a pick if they would
                    // like to select another
                    if(toast != null)
                        toast.cancel();
                    // Cancelling the previous toast first keeps repeated taps from queuing several
                    // messages.
                    toast = Toast.makeText(mContext,
                            "Please remove a pick if you want to add another", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                if(mContestPlayerPickItemListener != null) {
                    mContestPlayerPickItemListener.onAddContestPlayer(
                            mContest, mContestPick, contestPlayerItem);
                }
            }
            catch(JSONException e) {
                // A JSON failure while counting picks skips the add, and the user sees no message.
                e.printStackTrace();
            }
        }
    }

    /********************************************************************************************
     *
     * Overriden Adapter method implementations
     *
     ********************************************************************************************/

    @Override
    public int getItemViewType(int position) {
        // A single row type, which stays within the default view type count of one.
        return 0;
    }

    @Override
    public int getCount() {
        return (mPlayersList.size() == 0) ? 0 : mPlayersList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mPlayersList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContestPlayerSectionView playersView;

        // The cast holds because, with one view type, the list only hands back rows this method
        // created.
        playersView = (ContestPlayerSectionView) convertView;

        if(playersView == null) {
            playersView = new ContestPlayerSectionView(parent.getContext());
        }

        ((IContestPlayersSection) playersView).setData(
                mContest,
                mContestPick,
                mContestTeam,
                mPlayersList.get(position),
                position);

        return playersView;
    }
}
