package com.brivovex.mobile.android.fantasy.bts.model;

/**
 * A row of the groups list: a section header or a group entry.
 */
public interface GroupListItem {
    boolean isSection();
}
