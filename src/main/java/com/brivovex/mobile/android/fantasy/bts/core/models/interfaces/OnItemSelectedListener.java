package com.brivovex.mobile.android.fantasy.bts.core.models.interfaces;

/**
 * A simple listener for when an item has been selected
 *
 * @see com.brivovex.mobile.android.fantasy.bts.core.models.SimpleMultiChoiceSelector
 */
public interface OnItemSelectedListener {

    /**
     * Called when an item is selected in an adapter.
     *
     * @param position The position in the adapter.
     */
    void onItemSelected(int position);

}
