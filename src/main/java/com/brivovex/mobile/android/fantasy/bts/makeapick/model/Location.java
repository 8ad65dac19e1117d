package com.brivovex.mobile.android.fantasy.bts.makeapick.model;

/**
 * Where the batter's team plays in a custom search.
 */
public enum Location {
  ALL, HOME, AWAY
}
