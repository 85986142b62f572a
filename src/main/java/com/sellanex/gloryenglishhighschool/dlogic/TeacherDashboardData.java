/*
 * Carries a day's dashboard figures for the teacher in one bean: three counts as text, two
 * ReportAttendanceBarData series for the day and the month, remark counts, gallery items, and the
 * current and next lectures. Fields start null, and each setter stores the given reference, so a
 * list handed in stays shared with the caller.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

import java.util.ArrayList;

/**
 * What the teacher dashboard shows for a day.
 */
public class TeacherDashboardData {

    /**
     * The counts are strings as received, not numbers; nothing here parses or validates them.
     */
    private String hwCount;
    private String remarksCount;
    private String messageCount;
    /**
     * The same element type serves both the day and the month series; only the field used tells
     * them apart.
     */
    private ArrayList<ReportAttendanceBarData> dateAttendanceData;
    private ArrayList<ReportAttendanceBarData> monthAttendanceData;
    private ArrayList<RemarkCount> remarkcountdata;
    private ArrayList<GalleryData> galleryDatas;
    /**
     * Either lecture stays null when it was never set, so readers must check before use.
     */
    private TimeTableData currentLecture;
    private TimeTableData nextLecture;

    public String getHwCount() { return hwCount; }
    public void setHwCount(String hwCount) { this.hwCount = hwCount; }
    public String getRemarksCount() { return remarksCount; }
    public void setRemarksCount(String remarksCount) { this.remarksCount = remarksCount; }
    public String getMessageCount() { return messageCount; }
    public void setMessageCount(String messageCount) { this.messageCount = messageCount; }
    public ArrayList<ReportAttendanceBarData> getDateAttendanceData() { return dateAttendanceData; }
    public void setDateAttendanceData(ArrayList<ReportAttendanceBarData> dateAttendanceData) {
        this.dateAttendanceData = dateAttendanceData;
    }
    public ArrayList<ReportAttendanceBarData> getMonthAttendanceData() { return monthAttendanceData; }
    public void setMonthAttendanceData(ArrayList<ReportAttendanceBarData> monthAttendanceData) {
        this.monthAttendanceData = monthAttendanceData;
    }
    public ArrayList<RemarkCount> getRemarkcountdata() { return remarkcountdata; }
    public void setRemarkcountdata(ArrayList<RemarkCount> remarkcountdata) { this.remarkcountdata = remarkcountdata; }
    public ArrayList<GalleryData> getGalleryDatas() { return galleryDatas; }
    public void setGalleryDatas(ArrayList<GalleryData> galleryDatas) { this.galleryDatas = galleryDatas; }
    public TimeTableData getCurrentLecture() { return currentLecture; }
    public void setCurrentLecture(TimeTableData currentLecture) { this.currentLecture = currentLecture; }
    public TimeTableData getNextLecture() { return nextLecture; }
    public void setNextLecture(TimeTableData nextLecture) { this.nextLecture = nextLecture; }
}
