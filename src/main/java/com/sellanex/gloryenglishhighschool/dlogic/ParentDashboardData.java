/*
 * Groups the parent dashboard's figures for one child and day: homework, remark and message
 * counts, the attendance status, an attendance breakdown and a list of gallery albums.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

import java.util.ArrayList;

/**
 * What the parent dashboard shows for the selected child and day.
 */
public class ParentDashboardData {

    /**
     * The three counts are strings, not ints, so a caller doing arithmetic must parse them and
     * handle null when unset.
     */
    private String hwCount;
    private String remarksCount;
    private String messageCount;
    private String attendanceStatus;
    /**
     * A single attendance breakdown object, null until set; its figures are read through its own
     * getters.
     */
    private ReportAttendanceBarData reportAttendanceBarData;
    /**
     * Stored by reference and null until set, so an empty gallery list and an unset one are
     * distinct.
     */
    private ArrayList<GalleryData> galleryDatas;

    public String getHwCount() { return hwCount; }
    public void setHwCount(String hwCount) { this.hwCount = hwCount; }
    public String getRemarksCount() { return remarksCount; }
    public void setRemarksCount(String remarksCount) { this.remarksCount = remarksCount; }
    public String getMessageCount() { return messageCount; }
    public void setMessageCount(String messageCount) { this.messageCount = messageCount; }
    public String getAttendanceStatus() { return attendanceStatus; }
    public void setAttendanceStatus(String attendanceStatus) { this.attendanceStatus = attendanceStatus; }
    public ReportAttendanceBarData getReportAttendanceBarData() { return reportAttendanceBarData; }
    public void setReportAttendanceBarData(ReportAttendanceBarData reportAttendanceBarData) {
        this.reportAttendanceBarData = reportAttendanceBarData;
    }
    public ArrayList<GalleryData> getGalleryDatas() { return galleryDatas; }
    public void setGalleryDatas(ArrayList<GalleryData> galleryDatas) { this.galleryDatas = galleryDatas; }
}
