/*
 * Gathers the principal dashboard's figures for a day: homework, remark and message counts, counts
 * of present, absent, late and half-day students, the total student count, a month attendance
 * breakdown and gallery albums. The counts are ints that read 0 until set, so an unset count
 * cannot be told from a real zero.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

import java.util.ArrayList;

/**
 * What the principal dashboard shows for a day.
 */
public class PrincipalDashboardData {

    private int hw_count;
    private int remark_count;
    private int message_count;
    /**
     * The four status counts and stud_count are set independently; nothing here checks that
     * present, absent, late and half-day add up to stud_count.
     */
    private int present_count;
    private int absent_count;
    private int late_count;
    private int hd_count;
    private int stud_count;
    /**
     * The same breakdown type the parent dashboard uses, holding its figures as strings; null
     * until set.
     */
    private ReportAttendanceBarData monthAttendanceData;
    /**
     * Stored by reference and null until set; the getter returns that same list.
     */
    private ArrayList<GalleryData> galleryDatas;

    public int getHw_count() { return hw_count; }
    public void setHw_count(int hw_count) { this.hw_count = hw_count; }
    public int getRemark_count() { return remark_count; }
    public void setRemark_count(int remark_count) { this.remark_count = remark_count; }
    public int getMessage_count() { return message_count; }
    public void setMessage_count(int message_count) { this.message_count = message_count; }
    public int getPresent_count() { return present_count; }
    public void setPresent_count(int present_count) { this.present_count = present_count; }
    public int getAbsent_count() { return absent_count; }
    public void setAbsent_count(int absent_count) { this.absent_count = absent_count; }
    public int getLate_count() { return late_count; }
    public void setLate_count(int late_count) { this.late_count = late_count; }
    public int getHd_count() { return hd_count; }
    public void setHd_count(int hd_count) { this.hd_count = hd_count; }
    public int getStud_count() { return stud_count; }
    public void setStud_count(int stud_count) { this.stud_count = stud_count; }
    public ReportAttendanceBarData getMonthAttendanceData() { return monthAttendanceData; }
    public void setMonthAttendanceData(ReportAttendanceBarData monthAttendanceData) {
        this.monthAttendanceData = monthAttendanceData;
    }
    public ArrayList<GalleryData> getGalleryDatas() { return galleryDatas; }
    public void setGalleryDatas(ArrayList<GalleryData> galleryDatas) { this.galleryDatas = galleryDatas; }
}
