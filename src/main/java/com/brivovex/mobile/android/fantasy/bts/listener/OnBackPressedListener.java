package com.brivovex.mobile.android.fantasy.bts.listener;

/**
 * Handed by the sign-in screens to LoginActivity, which calls it instead of the default back
 * handling.
 */
public interface OnBackPressedListener {
    void onBack();
}
