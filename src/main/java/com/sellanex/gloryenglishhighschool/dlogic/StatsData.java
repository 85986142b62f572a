/*
 * Holds one child's key and six last-seen dates, one each for homework, notices, leaves, events,
 * PTC messages and remarks, all as strings.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * The dates up to which a child's homework, notices, leaves, events, PTC messages and remarks
 * have been seen, keyed by std_div_roll_id.
 */
public class StatsData {

    /**
     * The key the six dates belong to; nothing here enforces one record per key.
     */
    private String std_div_roll_id;
    /**
     * Each date is stored as text in whatever format it was set and read back unchanged; nothing
     * compares it with other dates or advances it.
     */
    private String last_homework_date;
    private String last_notice_date;
    private String last_leave_date;
    private String last_event_date;
    private String last_ptc_date;
    /**
     * Like the other dates, null until set.
     */
    private String last_remark_date;

    public String getStd_div_roll_id() { return std_div_roll_id; }
    public void setStd_div_roll_id(String std_div_roll_id) { this.std_div_roll_id = std_div_roll_id; }
    public String getLast_homework_date() { return last_homework_date; }
    public void setLast_homework_date(String last_homework_date) { this.last_homework_date = last_homework_date; }
    public String getLast_notice_date() { return last_notice_date; }
    public void setLast_notice_date(String last_notice_date) { this.last_notice_date = last_notice_date; }
    public String getLast_leave_date() { return last_leave_date; }
    public void setLast_leave_date(String last_leave_date) { this.last_leave_date = last_leave_date; }
    public String getLast_event_date() { return last_event_date; }
    public void setLast_event_date(String last_event_date) { this.last_event_date = last_event_date; }
    public String getLast_ptc_date() { return last_ptc_date; }
    public void setLast_ptc_date(String last_ptc_date) { this.last_ptc_date = last_ptc_date; }
    public String getLast_remark_date() { return last_remark_date; }
    public void setLast_remark_date(String last_remark_date) { this.last_remark_date = last_remark_date; }
}
