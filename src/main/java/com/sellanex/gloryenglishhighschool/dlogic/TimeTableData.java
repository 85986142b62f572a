/*
 * Describes one timetable lecture: weekday, lecture number, teacher, standard and division,
 * subject, start and end times, ids and a date, plus two flags for whether homework and a remark
 * exist. The copy constructor duplicates every field, so changing a copy, for example its date,
 * leaves the source entry as it was.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

import java.io.Serializable;

/**
 * One lecture of the timetable. Serializable because it is passed to the homework and remark
 * screens as the extra "lecture_detail", with the lecture's date set.
 */
public class TimeTableData implements Serializable {

    private String weekdayName;
    private String lecture_no;
    private String teacherId;
    private String standardName;
    private String standardDiv;
    private String subjectName;
    /**
     * Start and end times are kept as text; no format or order between them is enforced.
     */
    private String startTime;
    private String endTime;
    /**
     * These ids are strings held apart from the display names standardName, standardDiv and
     * subjectName.
     */
    private String stdDivId;
    private String subjectId;
    private String date;
    private boolean homewrok_present;
    private boolean remark_present;

    /**
     * Leaves every string null and both flags false.
     */
    public TimeTableData() {
    }

    /**
     * Copies field by field; every field is a String or a boolean, so the copy shares nothing
     * mutable with other. A null argument throws NullPointerException.
     */
    public TimeTableData(TimeTableData other) {
        weekdayName = other.weekdayName;
        lecture_no = other.lecture_no;
        teacherId = other.teacherId;
        standardName = other.standardName;
        standardDiv = other.standardDiv;
        subjectName = other.subjectName;
        startTime = other.startTime;
        endTime = other.endTime;
        stdDivId = other.stdDivId;
        subjectId = other.subjectId;
        date = other.date;
        homewrok_present = other.homewrok_present;
        remark_present = other.remark_present;
    }

    public String getWeekdayName() { return weekdayName; }
    public void setWeekdayName(String weekdayName) { this.weekdayName = weekdayName; }
    public String getLecture_no() { return lecture_no; }
    public void setLecture_no(String lecture_no) { this.lecture_no = lecture_no; }
    public String getTeacherId() { return teacherId; }
    public void setTeacherId(String teacherId) { this.teacherId = teacherId; }
    public String getStandardName() { return standardName; }
    public void setStandardName(String standardName) { this.standardName = standardName; }
    public String getStandardDiv() { return standardDiv; }
    public void setStandardDiv(String standardDiv) { this.standardDiv = standardDiv; }
    public String getSubjectName() { return subjectName; }
    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getStdDivId() { return stdDivId; }
    public void setStdDivId(String stdDivId) { this.stdDivId = stdDivId; }
    public String getSubjectId() { return subjectId; }
    public void setSubjectId(String subjectId) { this.subjectId = subjectId; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public boolean isHomewrok_present() { return homewrok_present; }
    public boolean isRemark_present() { return remark_present; }
}
