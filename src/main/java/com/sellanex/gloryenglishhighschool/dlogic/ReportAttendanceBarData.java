/*
 * Holds attendance figures as strings: the days and students counted, the present, absent, late
 * and half-day figures, and the class id they belong to.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * Attendance figures (percentages) of a day or month, for a class or the school.
 */
public class ReportAttendanceBarData {

    /**
     * A count kept as text like the rest, so it has to be parsed before any arithmetic.
     */
    private String total_days;
    private String total_students;
    /**
     * Present, absent, late and half-day values come back exactly as set; nothing here parses them
     * or checks that they sum to 100.
     */
    private String present;
    private String absent;
    private String late;
    private String halfday;
    /**
     * Null until set, like every field here.
     */
    private String std_div_id;

    public String getTotal_days() { return total_days; }
    public void setTotal_days(String total_days) { this.total_days = total_days; }
    public String getTotal_students() { return total_students; }
    public void setTotal_students(String total_students) { this.total_students = total_students; }
    public String getPresent() { return present; }
    public void setPresent(String present) { this.present = present; }
    public String getAbsent() { return absent; }
    public void setAbsent(String absent) { this.absent = absent; }
    public String getLate() { return late; }
    public void setLate(String late) { this.late = late; }
    public String getHalfday() { return halfday; }
    public void setHalfday(String halfday) { this.halfday = halfday; }
    public String getStd_div_id() { return std_div_id; }
    public void setStd_div_id(String std_div_id) { this.std_div_id = std_div_id; }
}
