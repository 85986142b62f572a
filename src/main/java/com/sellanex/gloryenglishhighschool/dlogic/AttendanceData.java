package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One student's attendance for a day: "P", "A", "L" or "H".
 * The status starts as "P", so a row the server sends without a known status is present.
 */
public class AttendanceData {

    private String studName;
    private String rollNo;
    private String status = "P";
    private String std_div_roll_id;
    private String attendanceId;

    public String getStudName() { return studName; }
    public void setStudName(String studName) { this.studName = studName; }
    public String getRollNo() { return rollNo; }
    public void setRollNo(String rollNo) { this.rollNo = rollNo; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getStd_div_roll_id() { return std_div_roll_id; }
    public void setStd_div_roll_id(String std_div_roll_id) { this.std_div_roll_id = std_div_roll_id; }
    public String getAttendanceId() { return attendanceId; }
    public void setAttendanceId(String attendanceId) { this.attendanceId = attendanceId; }
}
