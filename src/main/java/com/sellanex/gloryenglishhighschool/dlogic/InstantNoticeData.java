/*
 * Holds one notice as text along with who sent it and which class it went to, with the class
 * stored both as readable standard and division names and as a single mapping id. All eight fields
 * are strings passed through setters unchanged.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One instant notice sent by a teacher to a class.
 */
public class InstantNoticeData {

    private String noticeId;
    private String notice;
    /**
     * Kept as text in whatever format was set; nothing here parses or orders notices by it.
     */
    private String noticeDate;
    /**
     * The teacher is kept both as an id and as a name; the two are set separately, so nothing
     * keeps them in step.
     */
    private String teacherRegId;
    private String teacherName;
    private String standardName;
    private String divisionName;
    /**
     * One id for the standard-and-division pair, set independently of standardName and
     * divisionName.
     */
    private String standard_Mapping_DivisionId;

    public String getNoticeId() { return noticeId; }
    public void setNoticeId(String noticeId) { this.noticeId = noticeId; }
    public String getNotice() { return notice; }
    public void setNotice(String notice) { this.notice = notice; }
    public String getNoticeDate() { return noticeDate; }
    public void setNoticeDate(String noticeDate) { this.noticeDate = noticeDate; }
    public String getTeacherRegId() { return teacherRegId; }
    public void setTeacherRegId(String teacherRegId) { this.teacherRegId = teacherRegId; }
    public String getTeacherName() { return teacherName; }
    public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
    public String getStandardName() { return standardName; }
    public void setStandardName(String standardName) { this.standardName = standardName; }
    public String getDivisionName() { return divisionName; }
    public void setDivisionName(String divisionName) { this.divisionName = divisionName; }
    public String getStandard_Mapping_DivisionId() { return standard_Mapping_DivisionId; }
    public void setStandard_Mapping_DivisionId(String standard_Mapping_DivisionId) {
        this.standard_Mapping_DivisionId = standard_Mapping_DivisionId;
    }
}
