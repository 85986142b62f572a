/*
 * Holds a few strings in static fields so that one screen can set a value and a later screen in
 * the same process can read it. Nothing is persisted, and each value is null until its setter
 * runs.
 */
package com.sellanex.gloryenglishhighschool.support;

/**
 * Values one screen hands to the next: the toolbar title, the class/subject text and the ids
 * picked on the way.
 */
public class Helper {
    /**
     * Each field is shared process-wide, so a later set overwrites the value for every reader.
     */
    private static String pri_title, my_Class, subject_id, exam_Type, std_Map_Div_Id;

    public static String getPri_title() {
        return pri_title;
    }

    public static void setPri_title(String pri_title) {
        Helper.pri_title = pri_title;
    }

    public static String getMy_Class() {
        return my_Class;
    }

    public static void setMy_Class(String my_Class) {
        Helper.my_Class = my_Class;
    }

    public static void setSubject_id(String subject_id) {
        Helper.subject_id = subject_id;
    }

    public static String getExam_Type() {
        return exam_Type;
    }

    public static void setExam_Type(String exam_Type) {
        Helper.exam_Type = exam_Type;
    }

    public static String getStd_Map_Div_Id() {
        return std_Map_Div_Id;
    }

    public static void setStd_Map_Div_Id(String std_Map_Div_Id) {
        Helper.std_Map_Div_Id = std_Map_Div_Id;
    }
}
