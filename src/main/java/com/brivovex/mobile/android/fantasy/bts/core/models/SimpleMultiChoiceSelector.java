package com.brivovex.mobile.android.fantasy.bts.core.models;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.brivovex.mobile.android.fantasy.bts.core.models.interfaces.OnItemSelectedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a very simple multi-choice selector of adapter items.
 *
 * It is very similar to {@link android.widget.AdapterView.OnItemSelectedListener}, however this keeps track of which items have been selected
 * over the existing lifecycle of the adapter.
 *
 * Note: Adapters using this selector should only be used for items that are different per position, and only ever one count of them. Otherwise other
 * views that are visible per position might get updated also. This is because the only unique identifier is the integer position used in the adapter.
 */
public class SimpleMultiChoiceSelector {

    /**
     * Keyed by adapter position. A position that was never set reads as false, and a deselected
     * position stays in the array as a false entry.
     */
    private SparseBooleanArray selections = new SparseBooleanArray();
    /**
     * Held weakly so recycled holders are not kept alive here; stale entries are only pruned when
     * getHolder looks them up.
     */
    private SparseArray<WeakReference<SimpleSelectableHolder>> visibleViewHolders = new SparseArray<>();

    private OnItemSelectedListener onItemSelectedListener;

    /**
     * Set if the selectable holder is selected or not
     *
     * @param holder         The selectable holder
     * @param isSelected     The new selected state. true if selected false otherwise.
     */
    public void setSelected(SimpleSelectableHolder holder, boolean isSelected) {
        // The listener also fires on deselection and gets only the position, so it has to ask
        // isSelected for the new state.
        selections.put(holder.getAdapterPosition(), isSelected);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(holder.getAdapterPosition());
        }
    }

    public void setSelected(int position, boolean isSelected) {
        selections.put(position, isSelected);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(position);
        }
    }

    /**
     * Returns if the item in the adapter is selected.
     *
     * @param adapterPosition The index in the adapter.
     *
     * @return {@code true} if selected, {@code false} otherwise
     */
    public boolean isSelected(int adapterPosition) {
        // Positions that were never set return false.
        return selections.get(adapterPosition);
    }

    /**
     * Removes all currently selected indexes.
     *
     * If there is an {@link #setOnClickListener(OnItemSelectedListener)} an update won't be called here
     */
    public void clearSelections() {
        selections.clear();
        // Get all the view holders that are visible and clear the selections on them
        for (SimpleSelectableHolder holder : getVisibleViewHolders()) {
            // Only holders still bound at their key are updated; other rows depend on the adapter
            // reading isSelected when they are bound again.
            holder.setSelection(false);
        }
    }

    /**
     * Gets a list of selected positions.
     *
     * @return - A list of indexes that have been selected.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < selections.size(); i++) {
            // False entries left by deselection are skipped. Results come out in ascending
            // position order because the array keeps its keys sorted.
            if (selections.valueAt(i)) {
                selected.add(selections.keyAt(i));
            }
        }
        return selected;
    }

    /**
     * Call this in the adapter {@link android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)}
     * on each call. (This assumes the RecyclerView.ViewHolder implements {@link SimpleSelectableHolder})
     *
     * @param holder The {@link RecyclerView.ViewHolder}
     * @param position The position in the adapter
     */
    public void bindHolder(SimpleSelectableHolder holder, int position) {
        // A later bind at the same position replaces the earlier reference.
        visibleViewHolders.put(position, new WeakReference<>(holder));
    }

    /**
     * Gets all bound view holders that are still visible, dropping stale ones.
     *
     * @return The visible holders.
     */
    public List<SimpleSelectableHolder> getVisibleViewHolders() {
        List<SimpleSelectableHolder> holders = new ArrayList<>();

        for (int i = 0; i < visibleViewHolders.size(); i++) {
            // getHolder may remove the entry at index i and shift later keys down one slot;
            // comparing sizes catches that so no entry is skipped.
            int sizeBefore = visibleViewHolders.size();
            SimpleSelectableHolder holder = getHolder(visibleViewHolders.keyAt(i));
            if (holder != null) {
                holders.add(holder);
            } else if (visibleViewHolders.size() < sizeBefore) {
                // The stale entry was removed, so the next one moved to this index
                i--;
            }
        }

        return holders;
    }

    /**
     * Gets a visible view holder at the currently considered index.
     *
     * If the view is not visible anymore this will return null.
     *
     * @param position Where the holder is located inside the adapter.
     *
     * @return The holder if it still exists in the adapter.
     */
    public SimpleSelectableHolder getHolder(int position) {
        WeakReference<SimpleSelectableHolder> holderWeakReference = visibleViewHolders.get(position);
        SimpleSelectableHolder holder = holderWeakReference == null ? null : holderWeakReference.get();
        // A live holder whose adapter position no longer matches the key has been rebound to
        // another row, so it is dropped rather than returned for the wrong position.
        if (holder == null || holder.getAdapterPosition() != position) {
            visibleViewHolders.remove(position);
            return null;
        }
        return holder;
    }

    public void setOnClickListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
