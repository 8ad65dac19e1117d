package com.brivovex.mobile.android.fantasy.bts.contest.listener;

import android.support.v4.app.Fragment;

/**
 * Implemented by the host so a fragment can ask it to show another fragment by tag, without
 * knowing how the host switches fragments.
 */
public interface ContestsDisplayFragmentListener {
    /**
     * Show a new display fragment
     *
     * @param frag    current sender fragment
     * @param fragTag tag of a desired fragment to show
     */
    public void onShowSelectedItem(Fragment frag, String fragTag);
}
