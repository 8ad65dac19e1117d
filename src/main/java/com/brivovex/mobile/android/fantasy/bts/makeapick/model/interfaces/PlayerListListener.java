package com.brivovex.mobile.android.fantasy.bts.makeapick.model.interfaces;

import com.brivovex.mobile.android.fantasy.bts.model.GameModel;

/**
 * Row and arrow taps of a batter list row.
 */
public interface PlayerListListener {
  void onRowClicked(GameModel game);

  void onMoreInfoClicked(GameModel game);
}
