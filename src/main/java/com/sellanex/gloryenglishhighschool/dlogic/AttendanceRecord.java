package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One day of a student's attendance: the date and its status id.
 */
public class AttendanceRecord {

    private String date;
    private String status_id;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getStatus_id() { return status_id; }
    public void setStatus_id(String status_id) { this.status_id = status_id; }
}
