package com.brivovex.mobile.android.fantasy.bts.core.models;

/**
 * A selectable holder, meant to be implemented by a {@link RecyclerView.ViewHolder}
 * and used together with {@link SimpleMultiChoiceSelector}.
 */
public interface SimpleSelectableHolder {

    /**
     * Gets the current selection for the holder.
     *
     * @return {@code true} if the {@link RecyclerView.ViewHolder} is selected, {@code false} otherwise
     *
     * @see #setSelection(boolean)
     * @see SimpleMultiChoiceSelector#isSelected(int)
     */
    boolean isSelected();

    /**
     * Set the currently selected view
     *
     * @param isSelected The object now selected
     *
     * @see #isSelected()
     * @see SimpleMultiChoiceSelector#isSelected(int)
     */
    void setSelection(boolean isSelected);

    /**
     * Gets the adapter position for this {@link SimpleSelectableHolder}
     *
     * @return The integer position for this object
     */
    int getAdapterPosition();
}
