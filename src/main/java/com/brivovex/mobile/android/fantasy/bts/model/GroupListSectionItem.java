package com.brivovex.mobile.android.fantasy.bts.model;

/**
 * A section header of the groups list ("Your Groups", "Popular Groups").
 */
public class GroupListSectionItem implements GroupListItem {

    private final String title;

    public GroupListSectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
