/*
 * Holds one group for the group screens, filled field by field through setters by whichever parser
 * read it, so any field a source does not carry stays null. Identity rests on groupId alone:
 * equals and hashCode ignore every other field. That lets a group from one list be found in
 * another list, or in a hash set, by its id.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group, from the JSON group lists (group_id, group_id_xref, ranks, streaks, membership flags)
 * or from the XML group services (id, access level, roles, tags). Two models are equal when their
 * group ids are, so search results can be matched against the user's own groups.
 */
public class GroupModel implements Serializable {

    /**
     * These strings stay null until a setter runs; unlike the streak models they have no
     * empty-string default.
     */
    private String groupName;
    private String groupId;
    private String groupDescription;
    private String groupSize;
    private String leaderName;
    private String leaderStreak;
    private String cur;
    private String high;
    private String cRank;
    private String hRank;
    /**
     * Read back only through getFantasyGroupId, not through a getter of its own name.
     */
    private String groupIdXref;
    private String password;
    private String accessLevel;
    private String invitationRoles;
    private String managementRoles;
    private List<String> tags;
    /**
     * Boxed, so an unset value is null; unboxing one of these into a boolean throws
     * NullPointerException.
     */
    private Boolean canInvite;
    private Boolean canEdit;
    private Boolean isMember;

    public String getGroupName() {
        return groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public String getGroupId() {
        return groupId;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public String getGroupDescription() {
        return groupDescription;
    }
    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }
    public String getGroupSize() {
        return groupSize;
    }
    public void setGroupSize(String groupSize) {
        this.groupSize = groupSize;
    }
    public String getLeaderName() {
        return leaderName;
    }
    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }
    public void setLeaderStreak(String leaderStreak) {
        this.leaderStreak = leaderStreak;
    }
    public String getCur() {
        return cur;
    }
    public void setCur(String cur) {
        this.cur = cur;
    }
    public void setHigh(String high) {
        this.high = high;
    }
    public void setcRank(String cRank) {
        this.cRank = cRank;
    }
    public void sethRank(String hRank) {
        this.hRank = hRank;
    }
    public void setGroupIdXref(String groupIdXref) {
        this.groupIdXref = groupIdXref;
    }
    /** The group's id in the fantasy standings: the lists' group_id_xref. */
    public String getFantasyGroupId() {
        return groupIdXref;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getAccessLevel() {
        return accessLevel;
    }
    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }
    public void setInvitationRoles(String invitationRoles) {
        this.invitationRoles = invitationRoles;
    }
    public void setManagementRoles(String managementRoles) {
        this.managementRoles = managementRoles;
    }
    public void setTags(List<String> tags) {
        this.tags = tags;
    }
    public Boolean getCanInvite() {
        return canInvite;
    }
    public void setCanInvite(Boolean canInvite) {
        this.canInvite = canInvite;
    }
    public Boolean getCanEdit() {
        return canEdit;
    }
    public void setCanEdit(Boolean canEdit) {
        this.canEdit = canEdit;
    }
    public Boolean getIsMember() {
        return isMember;
    }
    public void setIsMember(Boolean isMember) {
        this.isMember = isMember;
    }

    @Override
    public boolean equals(Object o) {
        // A null groupId makes the model unequal to everything, itself included, because the null
        // check comes before the comparison. Example: two models with groupId "42" and different
        // names are equal.
        return o instanceof GroupModel && groupId != null && groupId.equals(((GroupModel) o).groupId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. Equal models share an id and therefore a hash, which keeps
        // HashSet and HashMap lookups consistent with equals.
        return groupId == null ? 0 : groupId.hashCode();
    }
}
