/*
 * Describes one evaluation category within a subject: its id and name, the maximum and minimum
 * marks, the marks obtained, whether it is published, and the group it belongs to.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * The marks of one evaluation category of a subject.
 */
public class MarksEvaluationCategory {

    private String categoryId;
    private String categoryName;
    /**
     * maxMarks is an int that starts at 0, while minMarks and marksObtained are strings, so
     * comparing them needs a parse on the caller's side.
     */
    private int maxMarks;
    private String minMarks;
    private String marksObtained;
    /**
     * False until setPublished(true) is called.
     */
    private boolean published;
    /**
     * Group id and name are set separately from the category id, so nothing here ties a category
     * to its group.
     */
    private String groupId;
    private String groupName;

    public String getCategoryId() { return categoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public int getMaxMarks() { return maxMarks; }
    public void setMaxMarks(int maxMarks) { this.maxMarks = maxMarks; }
    public String getMinMarks() { return minMarks; }
    public void setMinMarks(String minMarks) { this.minMarks = minMarks; }
    public String getMarksObtained() { return marksObtained; }
    public void setMarksObtained(String marksObtained) { this.marksObtained = marksObtained; }
    public boolean isPublished() { return published; }
    public void setPublished(boolean published) { this.published = published; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
}
