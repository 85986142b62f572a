/*
 * Holds a class's monthly attendance counts as four strings (present, absent, late and half-day).
 * They are set and read back unchanged, with no parsing or totals here.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * A class's attendance counts for the month.
 */
public class AttendanceMonthData {

    private String present;
    private String absent;
    private String late;
    private String halfDay;

    public String getPresent() { return present; }
    public void setPresent(String present) { this.present = present; }
    public String getAbsent() { return absent; }
    public void setAbsent(String absent) { this.absent = absent; }
    public String getLate() { return late; }
    public void setLate(String late) { this.late = late; }
    public String getHalfDay() { return halfDay; }
    public void setHalfDay(String halfDay) { this.halfDay = halfDay; }
}
