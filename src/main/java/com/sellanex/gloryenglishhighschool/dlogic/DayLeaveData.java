/*
 * Holds one leave application as plain string fields plus an acknowledged flag, filled through
 * setters and read back through getters. Nothing is checked or converted on the way in, so every
 * string, dates included, comes back exactly as it was set, and any field never set reads as null.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One leave application.
 */
public class DayLeaveData {

    /**
     * Identifier of the application; nothing here compares on it, so two objects may carry the
     * same id.
     */
    private String leave_app_id;
    private String roll_no;
    private String first_name;
    private String fathers_name;
    private String last_name;
    private String leave_reason;
    /**
     * From and to dates are kept as text in whatever format the setter received; no check makes
     * from_date come before to_date.
     */
    private String from_date;
    private String to_date;
    private String std_name;
    private String div_name;
    private String leave_type;
    /**
     * Starts false for a new object and stays false until setAcknowledged(true) is called.
     */
    private boolean acknowledged;

    public String getLeave_app_id() { return leave_app_id; }
    public void setLeave_app_id(String leave_app_id) { this.leave_app_id = leave_app_id; }
    public String getRoll_no() { return roll_no; }
    public void setRoll_no(String roll_no) { this.roll_no = roll_no; }
    public String getFirst_name() { return first_name; }
    public void setFirst_name(String first_name) { this.first_name = first_name; }
    public String getFathers_name() { return fathers_name; }
    public void setFathers_name(String fathers_name) { this.fathers_name = fathers_name; }
    public String getLast_name() { return last_name; }
    public void setLast_name(String last_name) { this.last_name = last_name; }
    public String getLeave_reason() { return leave_reason; }
    public void setLeave_reason(String leave_reason) { this.leave_reason = leave_reason; }
    public String getFrom_date() { return from_date; }
    public void setFrom_date(String from_date) { this.from_date = from_date; }
    public String getTo_date() { return to_date; }
    public void setTo_date(String to_date) { this.to_date = to_date; }
    public String getStd_name() { return std_name; }
    public void setStd_name(String std_name) { this.std_name = std_name; }
    public String getDiv_name() { return div_name; }
    public void setDiv_name(String div_name) { this.div_name = div_name; }
    public String getLeave_type() { return leave_type; }
    public void setLeave_type(String leave_type) { this.leave_type = leave_type; }
    public boolean isAcknowledged() { return acknowledged; }
    public void setAcknowledged(boolean acknowledged) { this.acknowledged = acknowledged; }
}
