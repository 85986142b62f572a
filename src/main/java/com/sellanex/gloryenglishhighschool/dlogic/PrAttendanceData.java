/*
 * Bundles one class's identity, its student total and its month attendance figures for the
 * principal's view.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One class's attendance for the principal.
 */
public class PrAttendanceData {

    /**
     * The class's standard and division, held as a separate object; null until set.
     */
    private PrStatsData prStatsData;
    /**
     * A string, so a caller must parse it to compute with it.
     */
    private String totalStudents;
    private AttendanceMonthData attendanceMonthData;

    public PrStatsData getPrStatsData() { return prStatsData; }
    public void setPrStatsData(PrStatsData prStatsData) { this.prStatsData = prStatsData; }
    public String getTotalStudents() { return totalStudents; }
    public void setTotalStudents(String totalStudents) { this.totalStudents = totalStudents; }
    public AttendanceMonthData getAttendanceMonthData() { return attendanceMonthData; }
    public void setAttendanceMonthData(AttendanceMonthData attendanceMonthData) {
        this.attendanceMonthData = attendanceMonthData;
    }
}
