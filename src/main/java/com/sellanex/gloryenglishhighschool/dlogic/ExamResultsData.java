/*
 * Carries one student's exam result as instance fields, alongside two static fields that belong to
 * the class rather than to any one result and so are shared by every instance. Instance values
 * come in through setters unchanged, and anything not set stays null.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

import java.util.ArrayList;

/**
 * One student's exam result, plus the exam type chosen for the results screens.
 */
public class ExamResultsData {

    /** The exam type whose results are shown. */
    public static String exam_type_id;
    /**
     * Static, so each call to setTitle_type replaces the value for all results at once; it has a
     * setter but no getter here.
     */
    private static String title_type;

    private String studName;
    private String rollNo;
    private String std_div_roll_id;
    private String profilePercentage;
    private String subjectName;
    private String result;
    private String total_marks;
    /**
     * Stored by reference: the getter hands back the same list the setter received, so adding to
     * or clearing it through either caller changes what this result holds.
     */
    private ArrayList<MarksEvaluationCategory> marksEvaluationCategories;

    public static void setTitle_type(String title_type) { ExamResultsData.title_type = title_type; }

    public String getStudName() { return studName; }
    public void setStudName(String studName) { this.studName = studName; }
    public String getRollNo() { return rollNo; }
    public void setRollNo(String rollNo) { this.rollNo = rollNo; }
    public String getStd_div_roll_id() { return std_div_roll_id; }
    public void setStd_div_roll_id(String std_div_roll_id) { this.std_div_roll_id = std_div_roll_id; }
    public String getProfilePercentage() { return profilePercentage; }
    public void setProfilePercentage(String profilePercentage) { this.profilePercentage = profilePercentage; }
    public String getSubjectName() { return subjectName; }
    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getTotal_marks() { return total_marks; }
    public void setTotal_marks(String total_marks) { this.total_marks = total_marks; }
    public ArrayList<MarksEvaluationCategory> getMarksEvaluationCategories() { return marksEvaluationCategories; }
    public void setMarksEvaluationCategories(ArrayList<MarksEvaluationCategory> marksEvaluationCategories) {
        this.marksEvaluationCategories = marksEvaluationCategories;
    }
}
