/*
 * Holds one school group's int id and name, and a selected flag that starts false.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One group of the school.
 */
public class SchoolGroupData {

    /**
     * An int that reads 0 until set.
     */
    private int groupId;
    private String groupName;
    private boolean selected;

    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
