package com.brivovex.mobile.android.fantasy.bts.model;

/**
 * A group row of the groups list; featured groups are flagged so they offer Join instead of Edit.
 */
public class GroupListEntryItem implements GroupListItem {

    private final GroupModel groupModel;
    private Boolean featuredGroup;

    public GroupListEntryItem(GroupModel groupModel) {
        this.groupModel = groupModel;
    }

    public GroupModel getGroupModel() {
        return groupModel;
    }

    public Boolean getFeaturedGroup() {
        return featuredGroup;
    }

    public void setFeaturedGroup(boolean featuredGroup) {
        this.featuredGroup = featuredGroup;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
