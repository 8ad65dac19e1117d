/*
 * Builds the read-only result screen for one pick from a GameModel and an in-progress flag passed
 * as fragment arguments. newInstance stores both values, and onCreateView reads them back to fill
 * the batter name, the score line and a list of the batter's results.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.adapter.ResultListAdapter;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;

/**
 * The result of a pick: the batter, the score line and each at-bat against the pitchers. While
 * the game is still being played the score line says so.
 */
public class PickResultFragment extends Fragment {

    /**
     * The key strings here must match the ones read in onCreateView. The GameModel is stored with
     * putSerializable, so the Bundle carries it by Java serialization and the arguments survive
     * fragment recreation.
     */
    public static PickResultFragment newInstance(GameModel gameModel, boolean isPlaying) {
        PickResultFragment fragment = new PickResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("gameModel", gameModel);
        args.putBoolean("isPlaying", isPlaying);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pick_result, container, false);
        // getArguments() returns null for a fragment that was not built through newInstance, so
        // creating it any other way fails at this line.
        GameModel gameModel = (GameModel) getArguments().getSerializable("gameModel");

        ((TextView) root.findViewById(R.id.result_batter))
                .setText(gameModel.getBatterModel().getBatterNameFirstLast());
        ((TextView) root.findViewById(R.id.result_score)).setText(getArguments().getBoolean("isPlaying")
                ? getString(R.string.picks_game_in_progress) : gameModel.getScoreStr());

        // The adapter gets the row layout and the id of a view inside each row. The batter's
        // results are then added in the order getResults returns them.
        ResultListAdapter adapter = new ResultListAdapter(getActivity(), R.layout.row_result, R.id.result_result);
        adapter.addAll(gameModel.getBatterModel().getResults());
        ((ListView) root.findViewById(R.id.result_list)).setAdapter(adapter);
        return root;
    }
}
