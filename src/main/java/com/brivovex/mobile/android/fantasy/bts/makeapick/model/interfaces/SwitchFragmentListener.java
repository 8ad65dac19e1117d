package com.brivovex.mobile.android.fantasy.bts.makeapick.model.interfaces;

import com.brivovex.mobile.android.fantasy.bts.makeapick.model.requests.CustomPickRequest;

/**
 * Swaps the custom search between its filter selection and its result list.
 */
public interface SwitchFragmentListener {
  void switchToSelector();

  void switchToPicker(CustomPickRequest customPickRequest);
}
