/*
 * Plain holder that pairs a student's division roll id and name with a list of AttendanceRecord
 * entries; each setter stores the reference it is given.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

import java.util.ArrayList;

/**
 * One student's attendance records for the month.
 */
public class StudentAttendanceData {

    private String std_div_roll_id;
    private String stud_name;
    /**
     * Null until setAttendanceRecords runs; the getter returns this same list, so edits made
     * through it change this object.
     */
    private ArrayList<AttendanceRecord> attendanceRecords;

    public String getStd_div_roll_id() { return std_div_roll_id; }
    public void setStd_div_roll_id(String std_div_roll_id) { this.std_div_roll_id = std_div_roll_id; }
    public String getStud_name() { return stud_name; }
    public void setStud_name(String stud_name) { this.stud_name = stud_name; }
    public ArrayList<AttendanceRecord> getAttendanceRecords() { return attendanceRecords; }
    public void setAttendanceRecords(ArrayList<AttendanceRecord> attendanceRecords) {
        this.attendanceRecords = attendanceRecords;
    }
}
