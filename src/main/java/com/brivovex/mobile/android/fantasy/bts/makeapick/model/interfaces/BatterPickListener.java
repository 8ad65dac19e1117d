package com.brivovex.mobile.android.fantasy.bts.makeapick.model.interfaces;

import com.brivovex.mobile.android.fantasy.bts.model.GameModel;

/**
 * Implemented by the activity hosting the batter lists: it shows the pick dialogs and the matchup.
 */
public interface BatterPickListener {
  void showBatterMatchUp(GameModel game);

  void showConfirmPickDialog(GameModel game);

  void showDuplicatePickDialog();
}
