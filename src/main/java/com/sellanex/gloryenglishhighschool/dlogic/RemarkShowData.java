/*
 * Holds one remark's text, id, date and weekday name, the sender's name and role, a subject, and a
 * seen flag.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One remark about the child.
 */
public class RemarkShowData {

    private String remarks;
    private String remark_id;
    private String date;
    /**
     * The weekday name is stored beside date rather than derived from it, so the two can disagree
     * if set inconsistently.
     */
    private String days_name;
    /**
     * Role and sender name are plain strings set separately.
     */
    private String roleName;
    private String senderName;
    private String remark_subject;
    /**
     * False for a new object until setSeen(true).
     */
    private boolean seen;

    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public String getRemark_id() { return remark_id; }
    public void setRemark_id(String remark_id) { this.remark_id = remark_id; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDays_name() { return days_name; }
    public void setDays_name(String days_name) { this.days_name = days_name; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public String getRemark_subject() { return remark_subject; }
    public void setRemark_subject(String remark_subject) { this.remark_subject = remark_subject; }
    public boolean isSeen() { return seen; }
    public void setSeen(boolean seen) { this.seen = seen; }
}
