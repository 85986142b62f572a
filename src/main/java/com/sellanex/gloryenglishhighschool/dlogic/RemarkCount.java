/*
 * Pairs a class name with its homework, remark and message counts, all strings returned exactly as
 * set.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * Homework, remark and message counts of one class.
 */
public class RemarkCount {

    /**
     * Counts are strings, so summing them across classes needs a parse and a null check for unset
     * ones.
     */
    private String hwCount;
    private String remarksCount;
    private String messageCount;
    private String classname;

    public String getHwCount() { return hwCount; }
    public void setHwCount(String hwCount) { this.hwCount = hwCount; }
    public String getRemarksCount() { return remarksCount; }
    public void setRemarksCount(String remarksCount) { this.remarksCount = remarksCount; }
    public String getMessageCount() { return messageCount; }
    public void setMessageCount(String messageCount) { this.messageCount = messageCount; }
    public String getClassname() { return classname; }
    public void setClassname(String classname) { this.classname = classname; }
}
